// Stand-in for Google Mobile Ads' interstitial: it logs what it is asked and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private static final String TAG = "InterstitialAd";

	public InterstitialAd(Context context) {
		Log.i(TAG, "new interstitial");
	}

	public void setAdUnitId(String adUnitId) {
		Log.i(TAG, "ad unit " + adUnitId);
	}

	public void loadAd(AdRequest request) {
		Log.i(TAG, "loadAd " + request);
	}

	public void show() {
		Log.i(TAG, "show: no ad shown");
	}
}
