/*
 * Settings hub. onCreate loads ads, registers a home-key handler, and chooses the image folder:
 * external storage when it is mounted, otherwise an app-private directory. It also loads the
 * typeface that other screens reuse. Each navigation handler clears show_ad before opening its
 * screen, so an interstitial that finishes loading later is not shown over it. saveImg writes
 * JPEGs into the static destination folder and leaves the file path in the static savedPath for
 * BackgroundSetting to read.
 */
package com.lanvilin.flowerclock.lwp;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppSetting extends Activity {
	
	/**
	 * Keys in the preferences file named by AppConstant.SHARED_PREFS_NAME. Changing a string
	 * orphans values already saved under it.
	 */
	public static final String DISPLAY_HAND_SEC_KEY="displayHandSec";
	public static final String DISPLAY_DATE="displayDate";
	public static final String DISPLAY_NAME="displayName";
	public static final String DISPLAY_BATTERY="displayBattery";
	public static final String CURRENT_DIAL="current_dial";
	public static final String CURRENT_DIAL_POSITION="current_dial_position";
	public static final String DATE_COLOR="date_color";
	public static final String NAME_STRING ="name_string";
	public static final String NAME_COLOR="name_color";
	public static final String DATE_TYPEFACE ="date_typeface";
	public static final String NAME_TYPEFACE="name_typeface";
	public static final String SELECT_BG_KEY ="wallpaper_backgroundPortrait";
	public static final String APP_BG = "app_bg";
	public static final String GALLERY_BG = "gallery_bg";
	
	TextView title;
	AdView admob_banner_view_bottom;
	 /**
	  * Gates the interstitial. It is set true in LoadAd and cleared by navigation, onDestroy and
	  * back.
	  */
	 Boolean show_ad;
	
	 InterstitialAd admob_interstitial;
	 AdRequest banner_adRequest, interstial_adRequest;
	 /**
	  * Set only in onCreate. If saveImg runs before that in this process, destination is null; the
	  * outer catch absorbs the resulting exception and saveImg returns false.
	  */
	 static File destination;
	 boolean isPresent;
	 /**
	  * Overwritten on every saveImg call, even when the write then fails.
	  */
	 static String savedPath;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
		    super.onCreate(savedInstanceState);
		    
		    setContentView(R.layout.setting);
		    LoadAd();
		    
		    // Folder for saved background images
		    isPresent = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);

			// The folder path is the storage root, then the account_name string, then the
			// folder_name string. It is created only if missing.
			if (isPresent) {
					destination = new File(Environment.getExternalStorageDirectory()
							+ "/"+getString(R.string.account_name)+"/"+getString(R.string.folder_name));
					
					if (!destination.exists()) {
						destination.mkdirs();
					}
					} 
			
			else {
				// Fallback when external storage is not mounted: a subfolder inside the private
				// directory returned by getDir.
				destination = new File(this.getDir(getString(R.string.account_name), Context.MODE_PRIVATE), getString(R.string.folder_name));
				destination.mkdirs();
			}
			
			
			 // Title typeface
			 
			AppConstant.mainTypeface = Typeface.createFromAsset(getAssets(), "TT1018M_.TTF");
            // BackgroundSetting applies AppConstant.mainTypeface, set just above, to its own title
            // and button. If loading the font throws, the catch skips the rest of the title setup.
            title=(TextView)findViewById(R.id.title);
            title.setTypeface(AppConstant.mainTypeface);
            
            title.setShadowLayer(10, 5, 5, Color.BLACK);
		}catch(Exception e){
		}
	}
	
	/**
	 * Like every handler below, this clears show_ad before starting the next screen.
	 */
	public void OnBackground(View v){
		show_ad=false;
		Intent i = new Intent(getApplicationContext(), BackgroundSetting.class);
		startActivity(i);
	}
	public void OnSelectClock(View v){
		show_ad=false;
		Intent i = new Intent(getApplicationContext(), DialSetting.class);
		startActivity(i);
		
	}
	
	public void OnDateSetting(View v){
		show_ad=false;
		Intent i = new Intent(getApplicationContext(), DateSetting.class);
		startActivity(i);
	}
	public void OnNameSetting(View v){
		show_ad=false;
		Intent i = new Intent(getApplicationContext(), NameSetting.class);
		startActivity(i);
	}
	public void OnOtherSetting(View v){
		show_ad=false;
		Intent i = new Intent(getApplicationContext(), GeneralSetting.class);
		startActivity(i);
		
	}
	
	/**
	 * Opens the system live wallpaper preview with ClockWallpaperService preselected.
	 */
	public void OnPreview(View v){
		show_ad=false;
		Intent intent = new Intent(
				WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		intent.putExtra(
				WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
				new ComponentName(this,
						ClockWallpaperService.class));
		startActivity(intent);
	}
	
	// ********************** Save any Image ****************** ///////////
	/** Returns whether the image was written; savedPath is only to be used when it was. */
	public static boolean saveImg(Bitmap bmp, String filenm){

		
		try{

			// Recreates the folder in case it was removed after onCreate.
			if (!destination.exists()) {

				destination.mkdirs();

			}
			try {
				
				savedPath = destination.toString()+"/"+ filenm;
			    
			    
	            FileOutputStream out = new FileOutputStream(savedPath);
	            BufferedOutputStream bos = new BufferedOutputStream(out);

	            // Always JPEG at quality 100, whatever extension filenm has. The returned value is
	            // compress's result; the stream is flushed and closed before the method returns.
	            boolean written = bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
	            bos.flush();
                bos.close();
                return written;

			}

			catch (FileNotFoundException e)

			{

			// On a file or IO error a warning is logged and control falls through to return false.
			Log.w("TAG", "Error saving image file: " + e.getMessage());

			}

		catch (IOException e) {

		Log.w("TAG", "Error saving image file: " + e.getMessage());

		}

		}catch(Exception ex){
		}
		return false;
		    	}
	
	
	private void LoadAd() {

		Toast.makeText(getApplicationContext(), "Loading Ad...", 1000).show();

		// When the watcher reports a home press, the activity moves to the back, finishes, and
		// then kills its own process.
		HomeWatcher mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				Log.e("Home::", "On Home Called...");

				AppSetting.this.moveTaskToBack(true);
				AppSetting.this.finish();

				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);
			}

			@Override
			public void onHomeLongPressed() {

			}
		});

		mHomeWatcher.startWatch();

		show_ad = true;

		// admob

		admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom);
		banner_adRequest = new AdRequest.Builder().build();

		admob_banner_view_bottom.loadAd(banner_adRequest);

		// The interstitial is requested immediately. The listener below shows it as soon as it
		// loads, but only if show_ad is still true by then.
		admob_interstitial = new InterstitialAd(AppSetting.this);
		admob_interstitial.setAdUnitId(getResources().getString(R.string.Admob_interstitial));
		interstial_adRequest = new AdRequest.Builder().build();
		admob_interstitial.loadAd(interstial_adRequest);

		admob_interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				Log.e("Ad mob", "Ad loading...");
				// A load that completes after the user has left this screen does nothing, because
				// the handlers have cleared show_ad.
				if (admob_interstitial != null && show_ad) {
					admob_interstitial.show();
				}
			}

			// Called when an ad request failed.
			public void onAdFailedToLoad(int errorCode) {
				Log.e("Ad mob", "Ad Failed to Load...");
			}

			// Called just before the user is about to leave the app as a result
			// of clicking on the ad.
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

		});

	}

	
	protected void onDestroy() {
		show_ad = false;
		super.onDestroy();
	}
	
	public void onBackPressed() {
		super.onBackPressed();
		show_ad = false; 
		this.finish();
	}
	
	
}
