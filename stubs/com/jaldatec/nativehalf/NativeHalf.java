// Stand-in for the game's native half (libtapnpop3.so): Robolectric shadows of the two
// nativeactionFinished methods, named in robolectric.properties. Each logs the (address, code)
// that it gets and keeps it in calls.
package com.jaldatec.nativehalf;

import android.util.Log;

import com.jaldatec.tapnpop3.SRSSocialHelper;
import com.jaldatec.tapnpop3.TapNPop3IAPHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

public class NativeHalf {
	/** each call as {address, code}, oldest first */
	public static final List<long[]> calls = new ArrayList<long[]>();

	static void actionFinished(String helper, long address, int code) {
		Log.i("NativeHalf", helper + ".nativeactionFinished(" + address + ", " + code + ")");
		calls.add(new long[] {address, code});
	}

	@Implements(TapNPop3IAPHelper.class)
	public static class IAP {
		@Implementation
		protected static void nativeactionFinished(long addr, int errCode) {
			actionFinished("TapNPop3IAPHelper", addr, errCode);
		}
	}

	@Implements(SRSSocialHelper.class)
	public static class Social {
		@Implementation
		protected static void nativeactionFinished(long callback_address, int result) {
			actionFinished("SRSSocialHelper", callback_address, result);
		}
	}
}
