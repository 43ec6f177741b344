// Stand-in for BrightRoll's ad SDK: it logs its start and fetches nothing.
package com.brightroll.androidsdk;

import android.content.Context;
import android.util.Log;

public class RTB {
	public static void init(Context context) {
		Log.i("RTB", "init");
	}
}
