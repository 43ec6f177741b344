// Stand-in for Google Mobile Ads' banner view: an empty view that logs what it is asked and
// shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private static final String TAG = "AdView";

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
		Log.i(TAG, "ad size " + size);
	}

	public void setAdUnitId(String adUnitId) {
		Log.i(TAG, "ad unit " + adUnitId);
	}

	public void loadAd(AdRequest request) {
		Log.i(TAG, "loadAd " + request + ": no ad shown");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void destroy() {
		Log.i(TAG, "destroy");
	}
}
