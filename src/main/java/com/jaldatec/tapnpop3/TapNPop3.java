/*
 * Runs a Cocos2d-x game inside an Android activity. It loads the native library, forwards
 * lifecycle events and activity results to the social and purchase helpers, and drives analytics
 * sessions. It also keeps an app-rating prompt counter in SharedPreferences and places banner and
 * interstitial ads over the GL view. The static methods reach the running activity through
 * mainApp, which is set in onCreate, so they need onCreate to have run first. Each static method
 * posts its view work through runOnUiThread. Rating state is loaded in onStart and advanced by
 * AppRateIncrementTag.
 */
package com.jaldatec.tapnpop3;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brightroll.BrightRollNetworkExtras;
import com.brightroll.androidsdk.RTB;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class TapNPop3 extends Cocos2dxActivity{

	static
    {
		// Runs once when the class loads, before any instance exists; by the usual JNI convention
		// the system looks for a shared object named libtapnpop3.so.
		System.loadLibrary("tapnpop3");
    }

	/**
	 * Null until CreateBannerAd's runnable runs, which is why every lifecycle method checks it
	 * before use.
	 */
	AdView adView;
	
	/**
	 * Replaced by a new instance on every FetchInterstitialAd call.
	 */
	InterstitialAd interstitialAd;
	
	private static final String BANNER_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
	
	private static final String APP_PNAME = "com.jaldatec.tapnpop3";
	private static final String APP_TITLE = "Tap 'n' Pop 3";
	/**
	 * The prompt appears once the counter reaches this value and the postpone time has passed.
	 */
	private static final int PROMPT_AFTER_GAMES = 20; // how many increments until we prompt
	
	/**
	 * Every static helper dereferences this, so it must be assigned before any of them is called.
	 */
	public static TapNPop3 mainApp;
	
	/**
	 * Stays 0 until CreateBannerAd sets it.
	 */
	int bannerHeight;
	boolean doNotRate;
	int appRateCount;
	/**
	 * Epoch milliseconds before which the prompt is held back; 0 means it is not held back.
	 */
	Long nextAppRatePromptDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // Assigned before RTB.init so that any static helper reached from here already sees the
	    // activity.
	    mainApp = this;
	    RTB.init(this);
	}
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
	    Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
	    // Asks for a surface with 5/6/5 red, green and blue bits, no alpha, a 16-bit depth buffer
	    // and an 8-bit stencil buffer.
	    glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
	    
	    return glSurfaceView;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only RC_REQUEST goes to the purchase helper, and only once its mHelper exists.
	    // Every other result goes to super and the social helper.
	    if (requestCode == TapNPop3IAPHelper.RC_REQUEST && TapNPop3IAPHelper.sharedHelper().mHelper != null)
	    {
	        TapNPop3IAPHelper.sharedHelper().mHelper.handleActivityResult(requestCode, resultCode, data);
	    }
	    else
	    {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	SRSSocialHelper.sharedHelper().OnActivityResult(requestCode, resultCode, data);
	    }
	}
	
	@Override
    public void onResume() {
        super.onResume();
        SRSSocialHelper.sharedHelper().OnResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SRSSocialHelper.sharedHelper().OnPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // The ad view is destroyed before super.onDestroy while the activity is still intact.
            adView.destroy();
        }
        super.onDestroy();
        SRSSocialHelper.sharedHelper().OnDestroy();
    }
    
    @Override
 	protected void onSaveInstanceState(Bundle outState) {
 		super.onSaveInstanceState(outState);
 	    SRSSocialHelper.sharedHelper().OnSaveInstanceState(outState);
 	}
    
    @Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this,"YOUR_FLURRY_API_KEY");
		// Runs on every onStart, so the in-memory rating fields are reloaded from what was last
		// committed.
		InitializeAppRate();
	}
    
    @Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
    
    private void InitializeAppRate()
    {
    	// The "apprater" file and its keys are the same ones AppRateIncrementTag writes.
    	final SharedPreferences prefs = this.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        doNotRate = prefs.getBoolean("donotrate", false);
        // When the user has opted out, the counter and date are never loaded, and every later
        // check stops at doNotRate.
        if (!doNotRate) {
            appRateCount = prefs.getInt("app_rate_count", 0);
            nextAppRatePromptDate = prefs.getLong("next_apprate_prompt", 0);
        }
    }
    
    static void AppRateIncrementTag()
    {
    	// Checked here to avoid posting work, and checked again on the UI thread because a dialog
    	// button may have set it in between.
    	if (!mainApp.doNotRate) {
    		mainApp.runOnUiThread(new Runnable() {
        		public void run() {
        			try
        			{
	    	        	if (!mainApp.doNotRate) {
		    	            final SharedPreferences prefs = mainApp.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		    	            final SharedPreferences.Editor editor = prefs.edit();
		    	            
		    	            // Counts up on every call, including after the threshold, so each
		    	            // later call prompts again unless the user postponed or declined.
		    	            mainApp.appRateCount++;
		    	            editor.putInt("app_rate_count", mainApp.appRateCount);
		    	            
		    	            // Example: with the count at 19 and a stored date of 0, this call
		    	            // makes it 20, 0 is less than the current time, and the dialog is
		    	            // shown.
		    	            if (mainApp.appRateCount >= PROMPT_AFTER_GAMES && mainApp.nextAppRatePromptDate < System.currentTimeMillis()) {
		    	            	final Dialog dialog = new Dialog(mainApp);
		    	            	dialog.setTitle("Please Rate " + APP_TITLE);
		    	            	LinearLayout ll = new LinearLayout(mainApp);
		    	            	ll.setOrientation(LinearLayout.VERTICAL);
		    	            	TextView tv = new TextView(mainApp);
		    	                tv.setText("Do you like " + APP_TITLE + "? If so, please take a moment and rate it. It will take less than a minute, and will help us a lot! Thank you for your support!");
		    	                tv.setWidth(240);
		    	                tv.setPadding(4, 0, 4, 10);
		    	                ll.addView(tv);
		    	                Button b1 = new Button(mainApp);
		    	                b1.setText("Rate " + APP_TITLE);
		    	                b1.setOnClickListener(new View.OnClickListener() {
		    	                    public void onClick(View v) {
		    	                    	mainApp.doNotRate = true;
		    	                        // The buttons share the editor created above, so their
		    	                        // commit also writes the pending count.
		    	                        if (editor != null) {
		    	                            editor.putBoolean("donotrate", true);
		    	                            editor.commit();
		    	                        }
		    							// Builds the store link from the runtime package name,
		    							// whereas OpenAppPage uses the APP_PNAME constant.
		    							Uri uri = Uri.parse("market://details?id=" + mainApp.getApplicationContext().getPackageName());
	    	                    		Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
	    	                    		// The activity starts only if some app handles market:
	    	                    		// links; either way the opt-out has already been saved.
	    	                    		if (mainApp.getPackageManager().queryIntentActivities(rateAppIntent, 0).size() > 0) {
	    	                    			mainApp.startActivity(rateAppIntent);
	    	                    		}
	    	                            dialog.dismiss();
		    	                    }
		    	                });
		    	                ll.addView(b1);
		    	                Button b2 = new Button(mainApp);
		    	                b2.setText("Maybe Later");
		    	                b2.setOnClickListener(new View.OnClickListener() {
		    	                    public void onClick(View v) {
		    	                    	// 172800000 ms is 48 hours, so tapping at time T holds the
		    	                    	// prompt back until T plus two days.
		    	                    	mainApp.nextAppRatePromptDate = System.currentTimeMillis() + 172800000L;
		    	                        if (editor != null) {
		    	                            editor.putLong("next_apprate_prompt", mainApp.nextAppRatePromptDate);
		    	                            editor.commit();
		    	                        }
		    	                        dialog.dismiss();
		    	                    }
		    	                });
		    	                ll.addView(b2);
		    	                Button b3 = new Button(mainApp);
		    	                b3.setText("No, thanks");
		    	                b3.setOnClickListener(new View.OnClickListener() {
		    	                    public void onClick(View v) {
		    	                    	mainApp.doNotRate = true;
		    	                        if (editor != null) {
		    	                            editor.putBoolean("donotrate", true);
		    	                            editor.commit();
		    	                        }
		    	                        dialog.dismiss();
		    	                    }
		    	                });
		    	                ll.addView(b3);
		    	                dialog.setContentView(ll);
		    	                dialog.show();
		    	            }
		    	            
		    	            // Commits the incremented count on every call, so the count persists
		    	            // even if the dialog is closed without pressing a button.
		    	            editor.commit();
	    	            }
        			}
        			catch (android.content.ActivityNotFoundException anfe)
		            {
		                
		            }
        		}
        	});
        }
    }
    
	static void CreateBannerAd() {
    	// Set synchronously, before the view exists, so GetBannerViewHeight returns 50 as soon as
    	// this call returns.
    	mainApp.bannerHeight = 50;
    	mainApp.runOnUiThread(new Runnable() {
    		public void run() {
    			
    			mainApp.adView = new AdView(mainApp);
    			mainApp.adView.setAdSize(AdSize.BANNER);
    			mainApp.adView.setAdUnitId(BANNER_AD_UNIT_ID);
    			
    			// The activity's content FrameLayout stacks the banner over the GL view, anchored
    			// at the bottom centre.
    			FrameLayout layout = mainApp.findViewById(android.R.id.content);
    		    FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
    		        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
    		        Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
    		    layout.addView(mainApp.adView, adParams);
    		    
    		    mainApp.adView.setBackgroundColor(Color.TRANSPARENT);
    		    
    		    // Registers the emulator as a test device for this request.
    		    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
				mainApp.adView.loadAd(adRequest);
    		}
    	});
	}
	
	static int GetBannerViewHeight() {
		return mainApp.bannerHeight;
	}
	
	static void OpenAppPage() {
		mainApp.runOnUiThread(new Runnable() {
    		public void run() {
    			try 
    			{ 
    			    mainApp.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME))); 
    			} 
    			catch (android.content.ActivityNotFoundException anfe)
    			{ 
    				// Falls back to the web store page when nothing can open a market: link.
    				mainApp.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + APP_PNAME))); 
    			}
    		}
    	});
	}
	
	static void ShowBannerAd() {
		mainApp.runOnUiThread(new Runnable() {
    		public void run() {
    			// The visibility check means a banner that is already showing is not resumed a
    			// second time.
    			if (mainApp.adView != null && mainApp.adView.getVisibility() != View.VISIBLE) {
    				mainApp.adView.setVisibility(View.VISIBLE);
    		        mainApp.adView.resume();
    			}
    		}
    	});
	}
	
	static void HideBannerAd() {
		mainApp.runOnUiThread(new Runnable() {
    		public void run() {
    			if (mainApp.adView != null) {
    				// INVISIBLE rather than GONE, so the banner keeps its layout space.
    				mainApp.adView.setVisibility(View.INVISIBLE);
    		        mainApp.adView.pause();
    			}
    		}
    	});
	}
	
	static void FetchInterstitialAd() {
		
		mainApp.runOnUiThread(new Runnable() {
    		public void run() {
    			// Each call drops the previous interstitial and starts a fresh load.
    			mainApp.interstitialAd = new InterstitialAd(mainApp);
				mainApp.interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
        		
		    	BrightRollNetworkExtras brightRollNetworkExtras = new BrightRollNetworkExtras();
		    	// Network extras passed to the BrightRoll adapter, asking it to suppress the back
		    	// action while the ad loads.
		    	brightRollNetworkExtras.setSupressesBackDuringLoad(true);
		    	
		    	AdRequest adRequest = new AdRequest.Builder().addNetworkExtras(brightRollNetworkExtras).build();
		    	
		    	try
		    	{
		    		mainApp.interstitialAd.loadAd(adRequest);
		    	}
		    	catch(Throwable t)
		    	{
		    		System.out.println(t.toString());
		    	}
    		}
    	});
	}
	
	static void DisplayInterstitialAd() {
		mainApp.runOnUiThread(new Runnable() {
    		public void run() {
    		  	// If no fetch has run yet, the call does nothing.
    		  	if (mainApp.interstitialAd != null) {
    		  		
    		  		// Created on the UI thread, so show() is queued to run after the current UI
    		  		// message finishes.
    		  		Handler handler = new Handler();
    		  		handler.post(new Runnable() {
    		  			public void run() {
    		  				try
					    	{
    		  					mainApp.interstitialAd.show();
					    	}
					    	catch(Throwable t)
					    	{
					    		System.out.println(t.toString());
					    	}
    		  			}
    		  		});
    		  		
    		  	}
    		}
    	});
	}
	
}
