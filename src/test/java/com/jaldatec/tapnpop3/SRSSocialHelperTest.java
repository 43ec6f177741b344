/*
 * Checks the sharing and message helpers through a TapNPop3 activity launched under Robolectric.
 * Each test clears the record of calls to the native half, registers activities that handle
 * plain-text sends, then inspects the chooser that ShareLinkWithShareDialog starts for result and
 * what the native half hears once request code 42 returns; the last test inspects the alert
 * ShowMessage puts up.
 */
package com.jaldatec.tapnpop3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcelable;

import com.jaldatec.nativehalf.NativeHalf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SRSSocialHelperTest {
	TapNPop3 app;

	@Before
	public void launch() {
		NativeHalf.calls.clear();
		app = Robolectric.buildActivity(TapNPop3.class).setup().get();
	}

	static void install(String packageName, String activity) {
		// Registers the activity as a handler for a plain-text ACTION_SEND, which is what the
		// share code looks up.
		TapNPop3Test.install(new Intent(Intent.ACTION_SEND).setType("text/plain"), packageName, activity);
	}

	@Test
	public void shareOffersTheAppsFoundAndReportsBack() throws Exception {
		install("com.example.mail", "Compose");
		install("com.twitter.android", "Composer");
		install("com.facebook.katana", "Share");
		// The 77 comes back as the first number the native half hears.
		SRSSocialHelper.ShareLinkWithShareDialog(77);

		IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
		assertEquals(42, started.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
		// As asserted, the third registered package becomes the chooser's main intent and the
		// second its only extra one, while the mail package appears in neither.
		Intent first = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.facebook.katana", first.getPackage());
		assertEquals("http://game.example", first.getStringExtra(Intent.EXTRA_TEXT));
		Parcelable[] more = started.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, more.length);
		assertEquals("com.twitter.android", ((Intent) more[0]).getPackage());

		// Even with null data the report is the id followed by 0.
		app.onActivityResult(42, Activity.RESULT_OK, null);
		assertEquals("77:0", TapNPop3IAPHelperTest.heard());
	}

	@Test
	public void shareFallsBackToPlainTextAndOnlyCode42Reports() throws Exception {
		install("com.example.mail", "Compose");
		SRSSocialHelper.ShareLinkWithShareDialog(78);

		Intent chooser = shadowOf(app).getNextStartedActivityForResult().intent;
		Intent plain = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// With none of the expected packages installed, the main intent is a plain text send with
		// no package.
		assertNull(plain.getPackage());
		assertEquals("text/plain", plain.getType());
		assertEquals("http://game.example", plain.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);

		// A result for code 41 reaches nobody; code 42 reports even when cancelled.
		app.onActivityResult(41, Activity.RESULT_OK, null);
		assertTrue(NativeHalf.calls.isEmpty());
		app.onActivityResult(42, Activity.RESULT_CANCELED, null);
		assertEquals("78:0", TapNPop3IAPHelperTest.heard());
	}

	@Test
	public void messageShowsAnAlertWithOK() {
		SRSSocialHelper.ShowMessage("Stage 11", "Unlocked!");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		// a device refuses a dialog whose window has no token
		assertNotNull(alert.getWindow().getAttributes().token);
		assertEquals("Stage 11", shadowOf(alert).getTitle());
		assertEquals("Unlocked!", shadowOf(alert).getMessage());
		assertEquals("OK", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}
}
