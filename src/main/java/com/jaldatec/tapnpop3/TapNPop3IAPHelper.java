/*
 * Bridges in-app billing to a native game layer. The native side calls the static entry points
 * with a callback address, the shared instance stores it and drives an IabHelper through setup,
 * then an inventory query or a purchase flow, and the listeners end by passing that address and a
 * result code to nativeactionFinished. The inventory listener fills the price map and the
 * purchased-stage and remove-ads fields that the static getters read. PurchaseSKU relies on those
 * fields being set by an earlier LoadProducts, and Finalize releases the helper, after which a
 * purchase builds a new one.
 */
package com.jaldatec.tapnpop3;

import android.util.Log;

import com.jaldatec.tapnpop3.util.IabHelper;
import com.jaldatec.tapnpop3.util.IabResult;
import com.jaldatec.tapnpop3.util.Inventory;
import com.jaldatec.tapnpop3.util.Purchase;
import com.jaldatec.tapnpop3.util.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TapNPop3IAPHelper {
	
	final String TAG = "TapNPop3";
	public static String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgbfuNrMn+RDT8NfQx45ERUGCAfacy8vXcxmDd9U4EjxaB10Z14XLzYS/iyC2xEP1XpP5U+/wTCK2uK9PRPKxTEyr+6W7Kefnwuz2T4v2uJK/pnCDLj8aTZtA72APSUgXb3LODj+0/kay/Y0v33JRiQljiIap3PMzlT0GwcFjtxhTlrbrrlonq/o24B4m42SgFHCAsgleYdEG19ulAsyNIliAQuGwram56sXB0pG6OqzrbL91hWhYkeFz2CSrWCW0nAxiDgxhTvmoS0UL5oWxi0UwpAXpFEe5UVBxRvbUlLNp+XDtr2hpKDOY2D0vs4r6bTEddEkt6DAKSjjzacdq+QIDAQAB";
	
	/**
	 * Created lazily by sharedHelper on first use; every static entry point reads and writes this
	 * one instance.
	 */
	private static TapNPop3IAPHelper instance = null;
	/**
	 * Receives the stored address and a code: 0 on success, 3 when setup, the inventory query, the
	 * payload check or consumption fails, the billing response code when a purchase fails, and
	 * RC_REQUEST when the item is already owned.
	 */
	private static native void nativeactionFinished(long addr, int errCode);
	
	public static TapNPop3IAPHelper sharedHelper() {
		if (instance == null) {
			instance = new TapNPop3IAPHelper();
		}
		
		return instance;
	}
	
	/**
	 * Highest stage unlocked by owned packs as found by the last successful inventory query; 0
	 * before any query or when no pack is owned.
	 */
	public static int GetMaxStage() {
		return sharedHelper().alreadyPurchasedStage;
	}
	
	public static boolean IsRemoveAdsAlreadyPurchased() {
		return sharedHelper().alreadyPurchasedRemoveAds;
	}
	
	public static String GetLastError() {
		return sharedHelper().lastError;
	}
	
	/**
	 * Message of the latest failed billing result; emptied at the start of each load and purchase,
	 * so GetLastError only reflects the current call.
	 */
	public String lastError = "";
	
	public List<String> productList;
	/**
	 * Maps each SKU to the price string from its SkuDetails, rebuilt on each successful inventory
	 * query.
	 */
	public Map<String, String> products;
	public int alreadyPurchasedStage;
	public boolean alreadyPurchasedRemoveAds;
	
	public IabHelper mHelper = null;
	/**
	 * Set by the latest LoadProducts or PurchaseSKU; every listener reports to this single value,
	 * so a new call made before an earlier one finishes takes over the earlier result.
	 */
	long lastCallbackAddress = 0;
	
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
	
	public TapNPop3IAPHelper() {
		mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		        // Is it a failure?
		        Log.d(TAG, "Query inventory finished.");            
		        // On failure the price map and purchase fields keep whatever the previous query
		        // left in them.
		        if (result.isFailure()) {
		        	Complain("Failed to query inventory: " + result);
		        	lastError = result.getMessage();
		        	// The native callback is handed to runOnGLThread rather than called directly
		        	// from the billing callback.
		        	TapNPop3.mainApp.runOnGLThread(new Runnable() {
		        		@Override
		     			public void run() {
		        			nativeactionFinished(lastCallbackAddress, 3);
		      			}
		        	});
		        	
		            return;
		        }
		         
		        // Is everything OK?
		        Log.d(TAG, "Query inventory was successful.");
		        // Cleared before refilling, so a SKU whose details are missing this time gets no
		        // price and GetPriceForProduct returns null for it.
		        products.clear();
		        
		        if (inventory.hasDetails("tapnpop3_stages_11_20")) {
			        SkuDetails remoteSkuDetails = inventory.getSkuDetails("tapnpop3_stages_11_20");
			        products.put("tapnpop3_stages_11_20", remoteSkuDetails.getPrice());
		        }
		        
		        if (inventory.hasDetails("tapnpop3_stages_21_30")) {
			        SkuDetails remoteSkuDetails = inventory.getSkuDetails("tapnpop3_stages_21_30");
			        products.put("tapnpop3_stages_21_30", remoteSkuDetails.getPrice());
		        }
		        
		        if (inventory.hasDetails("tapnpop3_stages_31_40")) {
			        SkuDetails remoteSkuDetails = inventory.getSkuDetails("tapnpop3_stages_31_40");
			        products.put("tapnpop3_stages_31_40", remoteSkuDetails.getPrice());
		        }
		        
		        if (inventory.hasDetails("tapnpop3_stages_11_40")) {
			        SkuDetails remoteSkuDetails = inventory.getSkuDetails("tapnpop3_stages_11_40");
			        products.put("tapnpop3_stages_11_40", remoteSkuDetails.getPrice());
		        }
		        
		        if (inventory.hasDetails("tapnpop3_stages_41_60")) {
		        	SkuDetails remoteSkuDetails = inventory.getSkuDetails("tapnpop3_stages_41_60");
			        products.put("tapnpop3_stages_41_60", remoteSkuDetails.getPrice());
		        }
		        
		        if (inventory.hasDetails("tapnpop3_stages_61_90")) {
		        	SkuDetails remoteSkuDetails = inventory.getSkuDetails("tapnpop3_stages_61_90");
			        products.put("tapnpop3_stages_61_90", remoteSkuDetails.getPrice());
		        }
		        
		        if (inventory.hasDetails("tapnpop3_remove_ads")) {
		        	SkuDetails remoteSkuDetails = inventory.getSkuDetails("tapnpop3_remove_ads");
			        products.put("tapnpop3_remove_ads", remoteSkuDetails.getPrice());
		        }

		        // Reset before the checks below, which run in ascending order and each overwrite
		        // the limit, so the last owned pack wins: owning 11_20 and 41_60 gives 60, owning
		        // only 61_90 gives 90.
		        alreadyPurchasedStage = 0;
		        alreadyPurchasedRemoveAds = false;
		        
		        // Find out which products were already bought; later packs raise the stage limit
		        Purchase purchase = inventory.getPurchase("tapnpop3_stages_11_20");
		        if (purchase != null && verifyDeveloperPayload(purchase)) {
		        	Log.d(TAG, "We have 10 stages unlocked.");
		        	alreadyPurchasedStage = 20;
		        }

		        purchase = inventory.getPurchase("tapnpop3_stages_21_30");
		        if (purchase != null && verifyDeveloperPayload(purchase)) {
		        	Log.d(TAG, "We have 20 stages unlocked.");
		        	alreadyPurchasedStage = 30;
		        }
		        
		        purchase = inventory.getPurchase("tapnpop3_stages_31_40");
		        if (purchase != null && verifyDeveloperPayload(purchase)) {
		        	Log.d(TAG, "We have 30 stages unlocked.");
		        	alreadyPurchasedStage = 40;
		        }
		        
		        // The combined pack sets the same limit, 40, as buying 31_40.
		        purchase = inventory.getPurchase("tapnpop3_stages_11_40");
		        if (purchase != null && verifyDeveloperPayload(purchase)) {
		        	Log.d(TAG, "We have 30 stages unlocked.");
		        	alreadyPurchasedStage = 40;
		        }
		        
		        purchase = inventory.getPurchase("tapnpop3_stages_41_60");
		        if (purchase != null && verifyDeveloperPayload(purchase)) {
		        	Log.d(TAG, "We have 60 stages unlocked.");
		        	alreadyPurchasedStage = 60;
		        }
		        
		        purchase = inventory.getPurchase("tapnpop3_stages_61_90");
		        if (purchase != null && verifyDeveloperPayload(purchase)) {
		        	Log.d(TAG, "We have 90 stages unlocked.");
		        	alreadyPurchasedStage = 90;
		        }
		        
		        purchase = inventory.getPurchase("tapnpop3_remove_ads");
		        if (purchase != null && verifyDeveloperPayload(purchase)) {
		        	Log.d(TAG, "We have no ads");
		        	alreadyPurchasedRemoveAds = true;
		        }
		        
		        Log.d(TAG, "Initial inventory query finished;");
		        
		        // Success is reported only after the price map and both purchase fields are
		        // filled, so the native side can read them straight away.
		        TapNPop3.mainApp.runOnGLThread(new Runnable() {
		        	@Override
		 			public void run() {
		        		nativeactionFinished(lastCallbackAddress, 0);
		  			}
		    	});
		    }
		};
		
		mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		        Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

		        if (result.isFailure()) {
		        	Complain("Error purchasing: " + result);
		        	lastError = result.getMessage();
		        	// Copied into a final local so the Runnable can capture it; the native side
		        	// receives the billing response rather than 3.
		        	final int errorCode = result.getResponse();
		        	
		        	TapNPop3.mainApp.runOnGLThread(new Runnable() {
		        		@Override
		     			public void run() {
		        			nativeactionFinished(lastCallbackAddress, errorCode);
		      			}
		        	});
		            return;
		        }                
		        // A purchase that fails verifyDeveloperPayload is reported as code 3 without
		        // changing any stored state.
		        if (!verifyDeveloperPayload(purchase)) {
		        	Complain("Error purchasing. Authenticity verification failed.");
		        	nativeactionFinished(lastCallbackAddress, 3);
		            return;
		        }

		        Log.d(TAG, "Purchase successful.");

		        // Both branches are empty, so a successful purchase leaves alreadyPurchasedStage
		        // and alreadyPurchasedRemoveAds unchanged until the next inventory query.
		        if (purchase.getSku().equals("tapnpop3_stages_11_20") 
		        		|| purchase.getSku().equals("tapnpop3_stages_21_30") 
		        		|| purchase.getSku().equals("tapnpop3_stages_31_40")
		        		|| purchase.getSku().equals("tapnpop3_stages_11_40") 
		        		|| purchase.getSku().equals("tapnpop3_stages_41_60") 
		        		|| purchase.getSku().equals("tapnpop3_stages_61_90")) {
		            // We bought stages
		        }
		        else
		        	if (purchase.getSku().equals("tapnpop3_remove_ads")) {
		        		// Remove Ads purchases          
		        	}
		        
		        TapNPop3.mainApp.runOnGLThread(new Runnable() {
		        	@Override
		 			public void run() {
		        		nativeactionFinished(lastCallbackAddress, 0);
		  			}
		    	});
		    }
		};
		
		// Reports 0 or 3 straight from the billing callback, without runOnGLThread.
		mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

				if (result.isSuccess()) {
					// successfully consumed, so let the native side know
					Log.d(TAG, "Consumption successful. Provisioning.");
					nativeactionFinished(lastCallbackAddress, 0);
				}
				else {
					Complain("Error while consuming: " + result);
					lastError = result.getMessage();
					nativeactionFinished(lastCallbackAddress, 3);
				}
				
				Log.d(TAG, "End consumption flow.");
			}
		};
		
		products = new HashMap<String, String>();
	    
		// Initialize state
		 productList = new ArrayList<String>();
		 // These SKUs are sent to queryInventoryAsync; the inventory listener checks each one by
		 // name, so a SKU added here also needs its own branch there to get a price or an unlock.
		 productList.add("tapnpop3_stages_11_20");
		 productList.add("tapnpop3_stages_21_30");
	     productList.add("tapnpop3_stages_31_40");
	     productList.add("tapnpop3_stages_11_40");
	     productList.add("tapnpop3_stages_41_60");
	     productList.add("tapnpop3_stages_61_90");
	     productList.add("tapnpop3_remove_ads");
	}
	
	/**
	 * Returns null for an unknown SKU or before a successful inventory query, since HashMap.get
	 * finds no entry.
	 */
	public static String GetPriceForProduct(String productId) {
    	return sharedHelper().products.get(productId);
    }
	
	/**
	 * The address must be stored before starting, because the asynchronous listeners read it when
	 * they finish.
	 */
	public static void LoadProducts(long callback_address) {
		sharedHelper().lastCallbackAddress = callback_address;
		sharedHelper().LoadProductsInternal();
	}
	
	/**
	 * Passed to launchPurchaseFlow as the request code and also reused as the result code for an
	 * item that is already owned.
	 */
	final static int RC_REQUEST = 424242;
	private void LoadProductsInternal() {
		// Create the helper, passing it our context and the public key to verify signatures with
	    lastError = "";
	    Log.d(TAG, "Creating IAB helper.");
	    // Each load creates a new helper and assigns it to mHelper, replacing any earlier one.
	    mHelper = new IabHelper(TapNPop3.mainApp.getApplicationContext(), base64EncodedPublicKey);

	    // enable debug logging (for a production application, you should set this to false).
	    mHelper.enableDebugLogging(false);

	    // Start setup. This is asynchronous and the specified listener
	    // will be called once setup completes.
	    Log.d(TAG, "Starting setup.");
	    
	    // Setup completes asynchronously; on failure code 3 is reported and no inventory query is
	    // made.
	    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	    	public void onIabSetupFinished(IabResult result) {
	    		Log.d(TAG, "Setup finished.");

	    		if (!result.isSuccess()) {
	    			// Oh noes, there was a problem.
	    			Complain("Problem setting up in-app billing: " + result);
	    			lastError = result.getMessage();
	    			nativeactionFinished(lastCallbackAddress, 3);
	    			return;
	    		}
		        	 
	    		// IAB is fully set up. Now, let's get an inventory of stuff we own.
	    		Log.d(TAG, "Setup successful. Querying inventory.");
	    		// Passing true asks for SKU details too, which the inventory listener needs for
	    		// the prices.
	    		mHelper.queryInventoryAsync(true, productList, mGotInventoryListener);
	    	}
	    });
	    
	    
	}
	
	public static void PurchaseSKU(String sku, long callback_address) {
		sharedHelper().lastCallbackAddress = callback_address;
		sharedHelper().PurchaseSKUInternal(sku);
	}
	
	private void PurchaseSKUInternal(String sku) {
		lastError = "";
		String payload = "";
		boolean alreadyPurchased = false;
		// A pack counts as owned when the stage limit is above the pack's first stage minus one.
		// With a limit of 40, 11_20, 21_30, 31_40 and 11_40 are owned (40 > 10, 20, 30, 30), while
		// 41_60 (40 > 40 is false) goes on to the purchase flow.
		if (sku.equals("tapnpop3_stages_11_20") && alreadyPurchasedStage > 10) 
			alreadyPurchased = true;
		else
			if (sku.equals("tapnpop3_stages_21_30") && alreadyPurchasedStage > 20)
				alreadyPurchased = true;
			else
				if (sku.equals("tapnpop3_stages_31_40") && alreadyPurchasedStage > 30)
					alreadyPurchased = true;
				else
					if (sku.equals("tapnpop3_stages_11_40") && alreadyPurchasedStage > 30)
						alreadyPurchased = true;
					else
						if (sku.equals("tapnpop3_stages_41_60") && alreadyPurchasedStage > 40)
							alreadyPurchased = true;
						else
							if (sku.equals("tapnpop3_stages_61_90") && alreadyPurchasedStage > 60)
								alreadyPurchased = true;
							else
								if (sku.equals("tapnpop3_remove_ads") && alreadyPurchasedRemoveAds)
									alreadyPurchased = true;
		
		// An owned item skips billing entirely and reports RC_REQUEST.
		if (alreadyPurchased)
			TapNPop3.mainApp.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeactionFinished(lastCallbackAddress, RC_REQUEST);
				}
			});
		else
			if (mHelper != null)
				mHelper.launchPurchaseFlow(TapNPop3.mainApp, sku, RC_REQUEST, mPurchaseFinishedListener, payload);
			else {
				// Create the helper, passing it our context and the public key to verify signatures with
			    mHelper = new IabHelper(TapNPop3.mainApp.getApplicationContext(), base64EncodedPublicKey);

			    // enable debug logging (for a production application, you should set this to false).
			    mHelper.enableDebugLogging(false);

			    // Start setup. This is asynchronous and the specified listener
			    // will be called once setup completes.
			    Log.d(TAG, "Starting setup.");
			    
			    // With no helper, for example after Finalize or with no prior load, setup runs
			    // first and the purchase starts in its callback; no inventory query runs here, so
			    // the owned check above used whatever the purchase fields already held.
			    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			    	public void onIabSetupFinished(IabResult result) {
			    		Log.d(TAG, "Setup finished.");

			    		if (!result.isSuccess()) {
			    			// Oh noes, there was a problem.
			    			Complain("Problem setting up in-app billing: " + result);
			    			lastError = result.getMessage();
			    			nativeactionFinished(lastCallbackAddress, 3);
			    			return;
			    		}
				        	 
			    		// Err, we created just the helper, not sure we have already inventory of stuff we own.
			    		Log.d(TAG, "Setup successful. Trying to purchase.");
			    		String payload = "";
			    		mHelper.launchPurchaseFlow(TapNPop3.mainApp, sku, RC_REQUEST, mPurchaseFinishedListener, payload);
			    	}
			    });
			}
	}
	
	/**
	 * Gates both the inventory tally and a completed purchase: false drops a purchase from the
	 * unlock checks or makes the purchase listener report code 3.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
	    p.getDeveloperPayload();

	    /*
	     * 	 TODO: verify that the developer payload of the purchase is correct. It will be
	     * 	       the same one that you sent when initiating the purchase.
	     */

	    return true;
	}
	
	/**
	 * Errors only go to the log; callers set lastError themselves.
	 */
	private void Complain(String message) {
		Log.e(TAG, "**** TapNPop3 Error: " + message);
	}
	
	// We're being destroyed. It's important to dispose of the helper here!
    public static void Finalize() {
    	// sharedHelper creates the instance if needed; after mHelper is cleared, PurchaseSKU
    	// builds a new helper and LoadProducts always makes one.
    	if (sharedHelper().mHelper != null) sharedHelper().mHelper.dispose();
    	sharedHelper().mHelper = null;
    }
}
