/*
 * Wraps the Play Store's billing service for one-time products. startSetup binds the service and
 * stores it in mService only once the service reports version 3 support; the inventory query and
 * the purchase flow go through that field. queryInventoryAsync pages through owned purchases and,
 * when asked, product details on a worker thread, then hands the Inventory to its listener on the
 * main thread. launchPurchaseFlow keeps a request code and listener that handleActivityResult
 * consumes when the purchase screen returns. Purchase data from either path counts only if
 * verifyPurchase accepts its signature under the constructor's public key, and dispose unbinds and
 * clears this shared state.
 */
package com.jaldatec.tapnpop3.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service, API version 3: setup, the inventory query and
 * the purchase flow. Each purchase's data must verify against the app's public key.
 */
public class IabHelper {
	static final String TAG = "IabHelper";

	// the billing service's response codes that the helper reads
	public static final int RESPONSE_OK = 0;
	public static final int RESPONSE_USER_CANCELLED = 1;
	public static final int RESPONSE_BILLING_UNAVAILABLE = 3;

	// the helper's own failures
	public static final int ERROR_REMOTE_EXCEPTION = -1001;
	public static final int ERROR_BAD_RESPONSE = -1002;
	public static final int ERROR_VERIFICATION_FAILED = -1003;
	public static final int ERROR_SEND_INTENT_FAILED = -1004;
	public static final int ERROR_NOT_SET_UP = -1005;

	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String RESPONSE_CODE = "RESPONSE_CODE";

	/**
	 * The application context, so bindService and unbindService run on the same context whatever
	 * ctx was.
	 */
	Context mContext;
	String mSignatureBase64;
	boolean mDebugLog = false;
	/**
	 * Null until the service connects and reports v3 support, and again after a disconnect or
	 * dispose; launchPurchaseFlow answers ERROR_NOT_SET_UP while it is null.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Records whether bindService succeeded, so dispose unbinds only a binding that exists.
	 */
	boolean mBound = false;

	// the purchase flow under way
	int mRequestCode;
	/**
	 * Set just before the purchase screen starts and cleared on the first matching result, a send
	 * failure or dispose, so a repeated or late result is ignored.
	 */
	OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Only stores its inputs; nothing talks to the service until startSetup.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	void logDebug(String msg) {
		if (mDebugLog) Log.d(TAG, msg);
	}

	/** Binds the Play Store's billing service and checks that it supports in-app billing v3. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The explicit package limits the match to the Play Store's service for this action.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		mServiceConn = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				logDebug("Billing service connected.");
				IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
				try {
					// The check comes before mService is set, so a service without v3 support
					// leaves the helper unset, and the listener gets the service's own code, such
					// as 3 for billing unavailable.
					int response = service.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					if (response != RESPONSE_OK) {
						listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
						return;
					}
					mService = service;
					listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful."));
				}
				catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(ERROR_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
				}
			}

			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				// Until the service connects again, purchase attempts answer ERROR_NOT_SET_UP.
				mService = null;
			}
		};

		// Nothing answers the intent where the Play Store is missing.
		if (!mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
			// bindService only starts the connection; the listener is called later from
			// onServiceConnected.
			mBound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		}
		// Covers both no matching service and a failed bind; here the listener is called before
		// startSetup returns.
		if (!mBound) {
			listener.onIabSetupFinished(new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	/**
	 * Queries the owned items and, when asked, the details of the given SKUs off the UI thread;
	 * the listener is called on the UI thread.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// Built on the main looper whatever thread calls, so the result always reaches the
		// listener on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result;
				try {
					// Details are queried only after purchases succeed, so a failure code from
					// either step reaches the listener unchanged, along with the inventory as
					// filled so far.
					int response = queryPurchases(inventory);
					if (response == RESPONSE_OK && querySkuDetails) {
						response = querySkuDetails(moreSkus, inventory);
					}
					result = new IabResult(response, response == RESPONSE_OK ? "Inventory refresh successful." : "Error refreshing inventory.");
				}
				catch (RemoteException e) {
					result = new IabResult(ERROR_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				}
				catch (JSONException e) {
					result = new IabResult(ERROR_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				final IabResult finalResult = result;
				handler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inventory);
					}
				});
			}
		}, "IabHelper inventory").start();
	}

	int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
		String continuationToken = null;
		do {
			// A null token asks for the first page; each page's token asks for the next.
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
			int response = owned.getInt(RESPONSE_CODE);
			if (response != RESPONSE_OK) return response;
			ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Purchases added from earlier pages stay in the inventory when this returns.
			if (purchases == null || signatures == null) return ERROR_BAD_RESPONSE;
			for (int i = 0; i < purchases.size(); i++) {
				// A purchase that fails verification is logged and left out, so its item reads as
				// not owned.
				if (verifyPurchase(mSignatureBase64, purchases.get(i), signatures.get(i))) {
					inventory.addPurchase(new Purchase(purchases.get(i)));
				}
				else {
					// not owned
					Log.w(TAG, "Signature verification failed for owned item: " + purchases.get(i));
				}
			}
			continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (continuationToken != null && !continuationToken.isEmpty());
		return RESPONSE_OK;
	}

	int querySkuDetails(List<String> skus, Inventory inventory) throws RemoteException, JSONException {
		Bundle query = new Bundle();
		// Copied into an ArrayList because Bundle's string list takes one.
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		int response = details.getInt(RESPONSE_CODE);
		if (response != RESPONSE_OK) return response;
		ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
		if (list == null) return ERROR_BAD_RESPONSE;
		for (String json : list) {
			// Keyed by SKU, so a later entry for the same SKU replaces the earlier one.
			inventory.addSkuDetails(new SkuDetails(json));
		}
		return RESPONSE_OK;
	}

	/**
	 * Asks for a buy intent and starts its purchase screen for result with requestCode; the
	 * result comes back through handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (mService == null) {
			listener.onIabPurchaseFinished(new IabResult(ERROR_NOT_SET_UP, "In-app billing is not set up."), null);
			return;
		}
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response != RESPONSE_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku + "."), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored before the screen starts so handleActivityResult can match the result that
			// comes back.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		}
		catch (SendIntentException e) {
			// Cleared so a later result with the same request code is not delivered to this
			// listener a second time.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(ERROR_SEND_INTENT_FAILED, "Failed to send the purchase intent."), null);
		}
		catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(ERROR_REMOTE_EXCEPTION, "Remote exception while starting the purchase flow."), null);
		}
	}

	/** Answers the purchase flow's listener with the purchase screen's result. */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes, or with no flow pending, are ignored, so an activity
		// can forward every result here.
		if (requestCode != mRequestCode || mPurchaseListener == null) return;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before any callback, so each flow is answered at most once even if the listener
		// starts another flow.
		mPurchaseListener = null;

		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(ERROR_BAD_RESPONSE, "No data in the purchase result."), null);
			return;
		}
		// A missing code counts as OK, leaving the outcome to resultCode.
		int response = data.getIntExtra(RESPONSE_CODE, RESPONSE_OK);
		if (resultCode != Activity.RESULT_OK || response != RESPONSE_OK) {
			// Example: RESULT_CANCELED with code 0 or no code becomes 1, "User cancelled."; a
			// non-zero code from the service is kept and gets "Problem purchasing item." unless it
			// is 1.
			if (response == RESPONSE_OK) response = RESPONSE_USER_CANCELLED;
			listener.onIabPurchaseFinished(new IabResult(response, response == RESPONSE_USER_CANCELLED ? "User cancelled." : "Problem purchasing item."), null);
			return;
		}

		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		if (purchaseData == null || dataSignature == null) {
			listener.onIabPurchaseFinished(new IabResult(ERROR_BAD_RESPONSE, "No purchase data or signature in the purchase result."), null);
			return;
		}
		// Verified before parsing, so unsigned data never becomes a Purchase.
		if (!verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
			listener.onIabPurchaseFinished(new IabResult(ERROR_VERIFICATION_FAILED, "Signature verification failed."), null);
			return;
		}
		try {
			listener.onIabPurchaseFinished(new IabResult(RESPONSE_OK, "Success"), new Purchase(purchaseData));
		}
		catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(ERROR_BAD_RESPONSE, "Failed to parse the purchase data."), null);
		}
	}

	/** Unbinds the billing service. */
	public void dispose() {
		logDebug("Disposing.");
		// Unbinds only a live binding; clearing mService afterwards makes launchPurchaseFlow
		// report ERROR_NOT_SET_UP.
		if (mBound) mContext.unbindService(mServiceConn);
		mBound = false;
		mService = null;
		mServiceConn = null;
		mPurchaseListener = null;
	}

	/** True when signature, in base64, is the SHA1withRSA signature of signedData by the key. */
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		try {
			// Malformed base64 throws IllegalArgumentException and a bad key
			// GeneralSecurityException; both are caught below and give false instead of escaping.
			byte[] key = Base64.decode(base64PublicKey, Base64.DEFAULT);
			Signature sig = Signature.getInstance("SHA1withRSA");
			// The key is read as an X.509 encoded public key on every call.
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
			// The signature covers the UTF-8 bytes of the purchase JSON exactly as received.
			sig.update(signedData.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (GeneralSecurityException | IllegalArgumentException e) {
			Log.e(TAG, "Signature check failed: " + e);
			return false;
		}
	}
}
