/*
 * Checks the TapNPop3 activity under Robolectric: what launch sets up, the rating prompt kept in
 * the "apprater" preferences, the banner and interstitial ads as seen through their logs, and
 * opening the store page. Helpers register resolvable activities so intents find a handler, read a
 * tag's log messages, and drive the rating prompt from a count of 19 so the next increment shows
 * it. Each test builds a fresh activity, which becomes TapNPop3.mainApp, and the static helpers
 * act on that instance.
 */
package com.jaldatec.tapnpop3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TapNPop3Test {
	/**
	 * The store page URI that the rating button and OpenAppPage start.
	 */
	static final String MARKET = "market://details?id=com.jaldatec.tapnpop3";

	/**
	 * Collects the messages Robolectric logged under the tag, in order.
	 */
	static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	/** Installs an activity that handles intent. */
	static void install(Intent intent, String packageName, String activity) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activity;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	static void handle(String uri) {
		// Registers a handler in the store package for viewing the given URI.
		install(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), "com.android.vending", "Store");
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE);
	}

	@Test
	public void launchSetsTheGLViewAndLoadsTheRatingState() {
		// Stored before launch to show the activity reads both values when it starts.
		prefs().edit().putInt("app_rate_count", 7).putLong("next_apprate_prompt", 1234L).commit();
		TapNPop3 app = Robolectric.buildActivity(TapNPop3.class).setup().get();

		assertEquals(app, TapNPop3.mainApp);
		View view = ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(view instanceof Cocos2dxGLSurfaceView);
		// Reads the EGL config chooser's sizes by reflection; the expected values are RGB565
		// color, no alpha, a 16-bit depth and an 8-bit stencil buffer.
		Object chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
		int[] sizes = new int[6];
		String[] names = {"mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize"};
		for (int i = 0; i < 6; i++) sizes[i] = (Integer) ReflectionHelpers.getField(chooser, names[i]);
		assertEquals("[5, 6, 5, 0, 16, 8]", Arrays.toString(sizes));
		assertEquals(7, app.appRateCount);
		assertEquals(1234L, (long) app.nextAppRatePromptDate);
		assertEquals("[init]", log("RTB").toString());
		assertEquals("[analytics session started]", log("FlurryAgent").toString());
	}

	@Test
	public void lifecycleReachesTheBannerAndAnalytics() {
		ActivityController<TapNPop3> controller = Robolectric.buildActivity(TapNPop3.class).setup();
		TapNPop3.CreateBannerAd();
		controller.pause().resume().pause().stop().destroy();
		// The first three AdView entries come from creating and loading the banner, so entries 3
		// to 6 are the lifecycle calls.
		assertEquals("[pause, resume, pause, destroy]", log("AdView").subList(3, 7).toString());
		assertEquals("analytics session ended", log("FlurryAgent").get(1));
	}

	@Test
	public void ratingPromptShowsFromTheTwentiethCount() {
		Robolectric.buildActivity(TapNPop3.class).setup();
		// Nineteen increments show nothing; the twentieth shows the prompt.
		for (int i = 0; i < 19; i++) TapNPop3.AppRateIncrementTag();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(19, prefs().getInt("app_rate_count", 0));

		TapNPop3.AppRateIncrementTag();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Please Rate Tap 'n' Pop 3", shadowOf(dialog).getTitle());
		assertEquals(20, prefs().getInt("app_rate_count", 0));
	}

	/** The prompt's buttons: 0 Rate, 1 Maybe Later, 2 No, thanks. */
	static void prompt(int button) {
		// Set to 19 so the next increment reaches 20 and shows the prompt.
		TapNPop3.mainApp.appRateCount = 19;
		TapNPop3.AppRateIncrementTag();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// The first child comes before the three buttons, so button index 0 is child 1.
		buttons.getChildAt(button + 1).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void rateStoresDoNotRateAndOpensTheStoreWhenSomethingHandlesIt() {
		TapNPop3 app = Robolectric.buildActivity(TapNPop3.class).setup().get();
		prompt(0);
		// Rate stores donotrate even when nothing handles the store URI, and then starts no
		// activity.
		assertTrue(prefs().getBoolean("donotrate", false));
		assertNull(shadowOf(app).getNextStartedActivity());

		// Resets the in-memory flag so the prompt can show again, this time with a handler
		// registered.
		app.doNotRate = false;
		handle(MARKET);
		prompt(0);
		assertEquals(MARKET, shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void maybeLaterPostponesThePromptFor48Hours() {
		Robolectric.buildActivity(TapNPop3.class).setup();
		prompt(1);
		// 172800000 ms is 48 hours (48 × 3600 × 1000) after the current time.
		assertEquals(ShadowSystem.currentTimeMillis() + 172800000L, prefs().getLong("next_apprate_prompt", 0));
		assertFalse(prefs().getBoolean("donotrate", false));

		Dialog postponed = ShadowDialog.getLatestDialog();
		// Within the 48 hours the count rises to 21 but no new dialog appears.
		TapNPop3.AppRateIncrementTag();
		assertEquals(postponed, ShadowDialog.getLatestDialog());
		assertEquals(21, prefs().getInt("app_rate_count", 0));
	}

	@Test
	public void noThanksStopsThePromptAndTheCount() {
		Robolectric.buildActivity(TapNPop3.class).setup();
		prompt(2);
		assertTrue(prefs().getBoolean("donotrate", false));

		// a new start reads donotrate and no longer counts
		Dialog last = ShadowDialog.getLatestDialog();
		Robolectric.buildActivity(TapNPop3.class).setup();
		for (int i = 0; i < 25; i++) TapNPop3.AppRateIncrementTag();
		assertEquals(last, ShadowDialog.getLatestDialog());
		// After "No, thanks", increments on a new launch leave the count at 20.
		assertEquals(20, prefs().getInt("app_rate_count", 0));
	}

	@Test
	public void bannerSitsAtTheBottomAndShowsAndHides() {
		TapNPop3 app = Robolectric.buildActivity(TapNPop3.class).setup().get();
		TapNPop3.CreateBannerAd();
		// Matches the 320x50 banner size logged below.
		assertEquals(50, TapNPop3.GetBannerViewHeight());
		FrameLayout content = app.findViewById(android.R.id.content);
		AdView banner = (AdView) content.getChildAt(1);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		assertEquals("[ad size 320x50, ad unit ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX, "
				+ "loadAd AdRequest test devices [emulator], extras []: no ad shown]", log("AdView").toString());

		TapNPop3.HideBannerAd();
		assertEquals(View.INVISIBLE, banner.getVisibility());
		TapNPop3.ShowBannerAd();
		TapNPop3.ShowBannerAd();
		assertEquals(View.VISIBLE, banner.getVisibility());
		// Hiding logs a pause and the first show a resume.
		assertEquals("[pause, resume]", log("AdView").subList(3, 5).toString());
	}

	@Test
	public void showAndHideBannerBeforeItIsCreatedDoNothing() {
		TapNPop3 app = Robolectric.buildActivity(TapNPop3.class).setup().get();
		// Before CreateBannerAd both calls do nothing and log nothing.
		TapNPop3.ShowBannerAd();
		TapNPop3.HideBannerAd();
		assertNull(app.adView);
		assertTrue(log("AdView").isEmpty());
	}

	@Test
	public void interstitialIsFetchedWithBrightRollExtrasAndShown() {
		Robolectric.buildActivity(TapNPop3.class).setup();
		TapNPop3.FetchInterstitialAd();
		TapNPop3.DisplayInterstitialAd();
		// Idling runs the work posted to the main looper so the show is logged.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[new interstitial, ad unit ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY, "
				+ "loadAd AdRequest test devices [], extras [BrightRollNetworkExtras supressesBackDuringLoad=true], "
				+ "show: no ad shown]", log("InterstitialAd").toString());
	}

	@Test
	public void storePageOpensInTheStoreOrElseOnTheWeb() {
		TapNPop3 app = Robolectric.buildActivity(TapNPop3.class).setup().get();
		TapNPop3.OpenAppPage();
		assertEquals(MARKET, shadowOf(app).getNextStartedActivity().getDataString());

		// nothing handles market:
		String web = "http://play.google.com/store/apps/details?id=com.jaldatec.tapnpop3";
		// From here, starting an activity that nothing resolves fails, so the market URI fails and
		// OpenAppPage falls back to the web URL that handle registers next.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		handle(web);
		TapNPop3.OpenAppPage();
		assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
	}
}
