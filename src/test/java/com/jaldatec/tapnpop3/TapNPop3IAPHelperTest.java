/*
 * Drives the game's billing helper through a launched TapNPop3 activity, with a
 * BillingServiceStandIn bound where Android looks for the Play Store's billing service. Each test
 * resets the helper's singleton and the native-call record, loads products or purchases with a
 * caller id, and reads what the native half heard as id and code pairs. The tests cover loading
 * prices, a device without the service, cancelled and refused purchases, owned and unknown
 * products, purchasing before setup, signature checks and unbinding.
 */
package com.jaldatec.tapnpop3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;
import com.jaldatec.nativehalf.NativeHalf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TapNPop3IAPHelperTest {
	/**
	 * A signature the app's key does not verify.
	 */
	static final String BAD_SIGNATURE = "bm90IGEgc2lnbmF0dXJl";

	TapNPop3 app;

	@Before
	public void launch() {
		NativeHalf.calls.clear();
		// Clears the singleton so no helper, or binding, carries over from an earlier test.
		ReflectionHelpers.setStaticField(TapNPop3IAPHelper.class, "instance", null);
		app = Robolectric.buildActivity(TapNPop3.class).setup().get();
	}

	/** Puts the stand-in where Android finds the Play Store's billing service. */
	BillingServiceStandIn playStore(BillingServiceStandIn service) {
		// Same action and package as IabHelper.startSetup, so its service query finds a match and
		// the bind reaches the given service.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "BillingService";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(app.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "BillingService"), service);
		// Two products with titles and prices; the service is returned for chaining.
		return service.addProduct("tapnpop3_stages_11_20", "Stages 11-20", "$0.99")
				.addProduct("tapnpop3_remove_ads", "Remove Ads", "$1.99");
	}

	String loadProducts(BillingServiceStandIn service) throws InterruptedException {
		playStore(service);
		// The 5 comes back as the first number the native half hears.
		TapNPop3IAPHelper.LoadProducts(5);
		return heard();
	}

	/** Runs the main looper until the native half has heard back, and returns what it heard. */
	static String heard() throws InterruptedException {
		// Up to 500 rounds of 10 ms, about 5 seconds, because the inventory query runs on a worker
		// thread and posts its result to the main looper, which each round idles.
		for (int i = 0; i < 500 && NativeHalf.calls.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		String heard = "";
		// Each call becomes id:code joined by spaces; one call of 5 and 0 gives "5:0".
		for (long[] call : NativeHalf.calls) heard += call[0] + ":" + call[1] + " ";
		NativeHalf.calls.clear();
		return heard.trim();
	}

	@Test
	public void loadProductsGivesPricesOfKnownProductsAndNothingOwned() throws Exception {
		assertEquals("5:0", loadProducts(new BillingServiceStandIn(app)));
		assertEquals("$0.99", TapNPop3IAPHelper.GetPriceForProduct("tapnpop3_stages_11_20"));
		assertEquals("$1.99", TapNPop3IAPHelper.GetPriceForProduct("tapnpop3_remove_ads"));
		assertNull(TapNPop3IAPHelper.GetPriceForProduct("tapnpop3_stages_21_30"));
		assertEquals(0, TapNPop3IAPHelper.GetMaxStage());
		assertFalse(TapNPop3IAPHelper.IsRemoveAdsAlreadyPurchased());
		assertEquals("", TapNPop3IAPHelper.GetLastError());
	}

	@Test
	public void withoutBillingServiceTheNativeHalfHears3() throws Exception {
		TapNPop3IAPHelper.LoadProducts(5);
		// 3 is RESPONSE_BILLING_UNAVAILABLE from setup; the later purchase hears -1005,
		// ERROR_NOT_SET_UP.
		assertEquals("5:3", heard());
		assertEquals("Billing service unavailable on device.", TapNPop3IAPHelper.GetLastError());
		TapNPop3IAPHelper.PurchaseSKU("tapnpop3_remove_ads", 6);
		assertEquals("6:-1005", heard());
	}

	@Test
	public void cancelledPurchaseComesBackThroughTheActivity() throws Exception {
		loadProducts(new BillingServiceStandIn(app));
		TapNPop3IAPHelper.PurchaseSKU("tapnpop3_stages_11_20", 6);
		IntentSenderRequest screen = shadowOf(app).getLastIntentSenderRequest();
		// The helper's fixed request code for the purchase screen.
		assertEquals(424242, screen.requestCode);

		// a result for another request code doesn't reach the helper
		app.onActivityResult(7, Activity.RESULT_CANCELED, BillingServiceStandIn.purchaseScreenAnswer());
		assertTrue(NativeHalf.calls.isEmpty());
		app.onActivityResult(424242, Activity.RESULT_CANCELED, BillingServiceStandIn.purchaseScreenAnswer());
		// A cancelled screen with no error code becomes 1, RESPONSE_USER_CANCELLED.
		assertEquals("6:1", heard());
		assertEquals("User cancelled.", TapNPop3IAPHelper.GetLastError());
	}

	@Test
	public void ownedPackAndUnknownSkuAnswerWithoutAPurchaseScreen() throws Exception {
		loadProducts(new BillingServiceStandIn(app));
		// Marking stage 20 as owned makes the 11 to 20 pack count as bought, and the caller hears
		// 424242 with no screen.
		TapNPop3IAPHelper.sharedHelper().alreadyPurchasedStage = 20;
		TapNPop3IAPHelper.PurchaseSKU("tapnpop3_stages_11_20", 6);
		assertEquals("6:424242", heard());

		TapNPop3IAPHelper.PurchaseSKU("tapnpop3_stages_61_90", 7);
		// An unknown SKU answers 4 and no purchase screen is started.
		assertEquals("7:4", heard());
		assertNull(shadowOf(app).getLastIntentSenderRequest());
	}

	@Test
	public void purchaseBeforeLoadProductsSetsBillingUpFirst() throws Exception {
		playStore(new BillingServiceStandIn(app));
		TapNPop3IAPHelper.PurchaseSKU("tapnpop3_remove_ads", 8);
		// Setup finishes through the main looper, so idling lets the service connect before the
		// purchase screen is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(424242, shadowOf(app).getLastIntentSenderRequest().requestCode);
		app.onActivityResult(424242, Activity.RESULT_CANCELED, BillingServiceStandIn.purchaseScreenAnswer());
		assertEquals("8:1", heard());
	}

	@Test
	public void purchasesWhoseSignatureDoesNotVerifyAreRefused() throws Exception {
		// paid answers, signed without the app's key
		final String stages = "{\"productId\":\"tapnpop3_stages_61_90\",\"developerPayload\":\"\"}";
		final String removeAds = "{\"productId\":\"tapnpop3_remove_ads\",\"developerPayload\":\"\"}";
		// Loading still succeeds, but neither purchase verifies, one with a wrong signature and
		// one with an empty one, so nothing counts as owned.
		assertEquals("5:0", loadProducts(new BillingServiceStandIn(app) {
			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				Bundle owned = super.getPurchases(apiVersion, packageName, type, continuationToken);
				owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(Arrays.asList(stages, removeAds)));
				owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(Arrays.asList(BAD_SIGNATURE, "")));
				return owned;
			}
		}));
		assertEquals(0, TapNPop3IAPHelper.GetMaxStage());
		assertFalse(TapNPop3IAPHelper.IsRemoveAdsAlreadyPurchased());

		TapNPop3IAPHelper.PurchaseSKU("tapnpop3_remove_ads", 6);
		Intent paid = new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", removeAds).putExtra("INAPP_DATA_SIGNATURE", BAD_SIGNATURE);
		// A paid result whose signature fails is refused with -1003, ERROR_VERIFICATION_FAILED.
		app.onActivityResult(424242, Activity.RESULT_OK, paid);
		assertEquals("6:-1003", heard());
		assertEquals("Signature verification failed.", TapNPop3IAPHelper.GetLastError());
	}

	@Test
	public void finalizeUnbindsBilling() throws Exception {
		loadProducts(new BillingServiceStandIn(app));
		TapNPop3IAPHelper.Finalize();
		assertNull(TapNPop3IAPHelper.sharedHelper().mHelper);
		// Exactly one connection was unbound and none remains bound.
		assertEquals(1, shadowOf(app.getApplication()).getUnboundServiceConnections().size());
		assertTrue(shadowOf(app.getApplication()).getBoundServiceConnections().isEmpty());
	}
}
