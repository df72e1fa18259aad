/*
 * Shows a settings screen with two checkboxes that mirror two boolean preferences, whether the
 * second hand and the battery indicator are drawn. onCreate loads a banner ad, styles the title
 * with the typeface held in AppConstant.mainTypeface, then reads each preference and sets its box
 * and custom drawable. Only after that does it attach listeners that write each change back to the
 * same SharedPreferences file. OnPosition opens the ClockPosition screen.
 */
package com.lanvilin.flowerclock.lwp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GeneralSetting extends Activity
{
	CheckBox chkdisplayhand,chkdisplaybattery;
	SharedPreferences pref;
	TextView txttitle;
	/**
	 * Local copies of the two stored flags, read once in onCreate to set the checkboxes' starting
	 * state.
	 */
	boolean displayHandSec=false,displayBattery=false;
	/* Admob */
	Boolean show_ad;
	/** Admob Banner View **/
	AdView admob_banner_view_bottom;
	AdRequest banner_adRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		try
		{
			super.onCreate(savedInstanceState);
			// The layout must be set before LoadAd, because LoadAd looks up the banner view by id
			// in this layout.
			setContentView(R.layout.activity_general_setting);
			LoadAd();
			
			txttitle=(TextView) findViewById(R.id.title);
			txttitle.setTypeface(AppConstant.mainTypeface);
			txttitle.setShadowLayer(10, 5, 5, Color.BLACK);
			
			pref = getSharedPreferences(AppConstant.SHARED_PREFS_NAME, MODE_PRIVATE);
			chkdisplayhand=(CheckBox) findViewById(R.id.chkdisplayhand);
			chkdisplaybattery=(CheckBox) findViewById(R.id.chkdisplaybattery);
			
			// A missing key defaults to true, so the second hand is on before the user has ever
			// changed it.
			displayHandSec=pref.getBoolean("displayHandSec", true);
			if(displayHandSec)
			{
				chkdisplayhand.setChecked(true);
				chkdisplayhand.setButtonDrawable(R.drawable.checked);
			}
			else
			{
				chkdisplayhand.setChecked(false);	
				chkdisplayhand.setButtonDrawable(R.drawable.uncheck2);
			}
			// A missing key defaults to false, so the battery indicator starts off.
			displayBattery=pref.getBoolean("displayBattery", false);
			if(displayBattery)
			{
				chkdisplaybattery.setChecked(true);
				chkdisplaybattery.setButtonDrawable(R.drawable.checked);
			}
			else
			{
				chkdisplaybattery.setChecked(false);	
				chkdisplaybattery.setButtonDrawable(R.drawable.uncheck2);
			}
			
			// Attached after the initial setChecked calls, so restoring the saved state does not
			// fire a write. Each toggle commits synchronously and swaps the button drawable, since
			// the stock check mark was replaced.
			chkdisplayhand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
				{
					if(isChecked)
					{
						SharedPreferences.Editor edt=pref.edit();
						edt.putBoolean("displayHandSec", true);
						edt.commit();
						chkdisplayhand.setButtonDrawable(R.drawable.checked);	
					}
					else
					{
						SharedPreferences.Editor edt=pref.edit();
						edt.putBoolean("displayHandSec", false);
						edt.commit();
						chkdisplayhand.setButtonDrawable(R.drawable.uncheck2);
					}
				}
			});
			chkdisplaybattery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
			{
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
				{
					if(isChecked)
					{
						SharedPreferences.Editor edt=pref.edit();
						edt.putBoolean("displayBattery", true);
						edt.commit();
						chkdisplaybattery.setButtonDrawable(R.drawable.checked);	
					}
					else
					{
						SharedPreferences.Editor edt=pref.edit();
						edt.putBoolean("displayBattery", false);
						edt.commit();
						chkdisplaybattery.setButtonDrawable(R.drawable.uncheck2);
					}
				}
			});
		}
		catch(Exception e)
		{
			e.toString();
		}
	}
	
	/**
	 * Takes the clicked View, the signature Android uses for layout onClick handlers, and opens
	 * the clock position screen.
	 */
	public void OnPosition(View v)
	{
		Intent i=new Intent(getApplicationContext(),ClockPosition.class);
		startActivity(i);
	}
	
	/**
	 * Load AdmobAdview
	 */
	private void LoadAd() 
	{
		show_ad = true;
		// The banner view must exist in activity_general_setting; the request is built with
		// default settings.
		admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view_bottom.loadAd(banner_adRequest);
	}
	
	@Override
	protected void onDestroy() 
	{
		show_ad = false;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		show_ad = false;
		finish();
	}
}
