package com.jaldatec.tapnpop3.util;

import org.json.JSONException;
import org.json.JSONObject;

/** An in-app purchase, read from the purchase data in JSON once its signature is verified. */
public class Purchase {
	String mOriginalJson;
	String mSku;
	String mDeveloperPayload;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.getString("productId");
		mDeveloperPayload = o.optString("developerPayload");
	}

	public String getSku() { return mSku; }
	public String getDeveloperPayload() { return mDeveloperPayload; }

	@Override
	public String toString() {
		return "Purchase: " + mOriginalJson;
	}
}
