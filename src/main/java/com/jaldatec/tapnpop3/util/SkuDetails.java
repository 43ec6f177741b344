package com.jaldatec.tapnpop3.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details, as the billing service gives them in JSON. */
public class SkuDetails {
	String mSku;
	String mPrice;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.getString("productId");
		mPrice = o.optString("price");
	}

	String getSku() { return mSku; }
	public String getPrice() { return mPrice; }
}
