/*
 * Shares the game's link through a system share chooser and reports back to native code when the
 * chooser returns. ShareLinkWithShareDialog stores a native callback handle in the single shared
 * helper, then ShareLinkUsingIntent builds targeted send intents and starts the chooser with
 * request code 42. When the activity result arrives with that code, OnActivityResult passes the
 * stored handle to nativeactionFinished on the game's GL thread. The other lifecycle hooks are
 * empty.
 */
package com.jaldatec.tapnpop3;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SRSSocialHelper {
	/**
	 * Created on the first sharedHelper call and reused afterwards, so the callback handle lives
	 * in one place.
	 */
	private static SRSSocialHelper instance;
	private static final int USER_GENERATED_MIN_SIZE = 480;
	/**
	 * Each new share request overwrites this, so only the latest request's callback is reported.
	 */
	long lastCallbackAddress = 0;
		
	private Uri photoUri;
	
	
	
	public void OnCreate   ( Bundle savedInstanceState )
	{
	}
	
	public void OnResume   (  )
	{
	}
	
	public void OnPause   (  )
	{
	}
	
	public void  OnActivityResult (  int requestCode, int resultCode, Intent data )
	{

		   // 42 is the request code of the share chooser
		   if (requestCode == 42) {
			   
			   // The callback is posted to the GL thread rather than called here, and always
			   // reports 0, whatever resultCode or data hold.
			   TapNPop3.mainApp.runOnGLThread(new Runnable() {
				      @Override
				      public void run() { nativeactionFinished(lastCallbackAddress,0); } } );
			   
		   }
		   
		

	}
	
	
	public void OnDestroy() {
		
	}
	
	protected  void OnSaveInstanceState( Bundle outState ) {
		
	}
	
	public static SRSSocialHelper sharedHelper()
	{
		if ( instance == null )
		{
			instance = new  SRSSocialHelper();
		}
		
		return instance;
	}	
	
	
	 static void ShowMessage(String title, String message) {
		    new AlertDialog.Builder(TapNPop3.mainApp)
		            .setTitle(title)
		            .setMessage(message)
		            .setPositiveButton("OK", null)
		            .show();
	}
	 
	 /**
	  * Returns a text/plain send intent pinned to the first installed activity whose lowercased
	  * package or class name contains type. It returns null when nothing handles text/plain or
	  * nothing matches, so type must be lowercase to match at all.
	  */
	 private Intent GetShareIntent(String type, String subject,String text)
	 {
	     boolean found = false;
	     Intent share = new Intent(android.content.Intent.ACTION_SEND);
	     share.setType("text/plain");

	     // gets the list of intents that can be loaded.
	     List<ResolveInfo> resInfo = TapNPop3.mainApp.getPackageManager().queryIntentActivities(share, 0);
	     System.out.println("resinfo: " + resInfo);
	     if (!resInfo.isEmpty()){
	         for (ResolveInfo info : resInfo) {
	             if (info.activityInfo.packageName.toLowerCase().contains(type) || info.activityInfo.name.toLowerCase().contains(type) ) {
	                 share.putExtra(Intent.EXTRA_TITLE, subject);
	                 share.putExtra(Intent.EXTRA_SUBJECT, subject);
	                 share.putExtra(Intent.EXTRA_TEXT, text);
	                 share.setPackage(info.activityInfo.packageName);
	                 found = true;
	                 break;
	             }
	         }
	         if (!found)
	             return null;

	         return share;
	     }
	     return null;
	 }
	 
	public void ShareLinkUsingIntent() {
		

        List<Intent> targetedShareIntents = new ArrayList<Intent>();

        
        Intent facebookIntent = GetShareIntent("facebook","Tap 'n' Pop 3","http://game.example");
        if (facebookIntent != null)
        	targetedShareIntents.add(facebookIntent);
        
        Intent twitterIntent = GetShareIntent("twitter","Tap 'n' Pop 3","http://game.example");
        if (twitterIntent != null)
        	targetedShareIntents.add(twitterIntent);

        Intent instagramIntent = GetShareIntent("instagram","Tap 'n' Pop 3","http://game.example");
        if (instagramIntent != null)
        	targetedShareIntents.add(instagramIntent);
        
        // none of the preferred apps is installed: offer any app that takes plain text
        if (targetedShareIntents.isEmpty()) {
        	Intent plainIntent = new Intent(Intent.ACTION_SEND);
        	plainIntent.setType("text/plain");
        	plainIntent.putExtra(Intent.EXTRA_TITLE, "Tap 'n' Pop 3");
        	plainIntent.putExtra(Intent.EXTRA_SUBJECT, "Tap 'n' Pop 3");
        	plainIntent.putExtra(Intent.EXTRA_TEXT, "http://game.example");
        	targetedShareIntents.add(plainIntent);
        }

        // The first intent becomes the chooser's main target and the rest are offered as extra
        // initial entries.
        Intent chooser = Intent.createChooser(targetedShareIntents.remove(0), "Share Tap 'n' Pop 3");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
        
        // This request code must match the check in OnActivityResult, or the native callback never
        // fires.
        TapNPop3.mainApp.startActivityForResult(chooser,42);
	}
	
	
	public static void ShareLinkWithShareDialog(  long callback_address)
	{
		SRSSocialHelper.sharedHelper().lastCallbackAddress = callback_address;
		SRSSocialHelper.sharedHelper().ShareLinkUsingIntent();
	}
	 
	/**
	 * Implemented in the native library; receives the stored handle and the result code.
	 */
	private static native void nativeactionFinished(long callback_address,int result);
}
