// Stand-in for Flurry's analytics SDK: it logs each session's start and end and sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "analytics session started");
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "analytics session ended");
	}
}
