/*
 * Loads the saved name settings into the screen's widgets when it is created, then writes each
 * change straight back to the shared preferences with commit. The checkbox and the name field save
 * on every change. The colour dialog saves on selection. The typeface dialog keeps the tapped
 * caption in TypefaceName until OK saves it or Cancel reloads the stored one. The preview TextView
 * mirrors every saved value.
 */
package com.lanvilin.flowerclock.lwp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanvilin.flowerclock.lwp.CheckListView.Item;
import com.lanvilin.flowerclock.lwp.CheckListView.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for the name overlay, built like DateSetting. It saves AppSetting.DISPLAY_NAME,
 * NAME_STRING, NAME_COLOR and NAME_TYPEFACE, which the wallpaper reads.
 */
public class NameSetting extends Activity {

	/**
	 * Index 0 is the caption "Default", which setPreviewTypeface maps to Typeface.DEFAULT; every
	 * other entry is an asset file name. The 21 entries give the typeface dialog 21 rows.
	 */
	String[] fonts = { "Default", "font1.ttf", "font2.ttf", "font3.ttf", "font4.ttf",
			"font5.ttf", "font6.ttf", "font7.ttf", "font8.ttf", "font9.ttf", "font10.ttf",
			"font11.ttf", "font12.ttf", "font13.ttf", "font14.ttf", "font15.ttf", "font16.ttf",
			"font17.ttf", "font18.ttf", "font19.ttf", "font20.ttf" };

	private List<Item> data = new ArrayList<Item>(fonts.length);
	SharedPreferences pref;
	TextView title, txtPreview;
	CheckBox chkdisplayname;
	EditText edtName;
	/**
	 * Caption in play for the typeface. Each tap in the dialog list overwrites it, OK applies and
	 * saves it, and Cancel reloads it from the preferences.
	 */
	String TypefaceName;

	AdView admob_banner_view_bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.name_setting);
		admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom);
		admob_banner_view_bottom.loadAd(new AdRequest.Builder().build());

		title = (TextView) findViewById(R.id.title);
		title.setTypeface(AppConstant.mainTypeface);
		title.setShadowLayer(10, 5, 5, Color.BLACK);

		pref = getSharedPreferences(AppConstant.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// Item ids run from 1 to 21, position plus one, so row 0 ("Default") has id 1.
		for (int i = 0; i < fonts.length; i++) {
			data.add(new Item(i + 1, fonts[i]));
		}

		chkdisplayname = (CheckBox) findViewById(R.id.chkdisplayname);
		// Defaults to true, so the name shows until the box is unticked. The drawable is set here
		// as well as in the listener because setChecked runs before the listener is attached and
		// triggers no callback.
		boolean dispname = pref.getBoolean(AppSetting.DISPLAY_NAME, true);
		chkdisplayname.setChecked(dispname);
		chkdisplayname.setButtonDrawable(dispname ? R.drawable.checked : R.drawable.uncheck2);
		chkdisplayname.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes synchronously, so the value is stored before the call returns.
				pref.edit().putBoolean(AppSetting.DISPLAY_NAME, isChecked).commit();
				chkdisplayname.setButtonDrawable(isChecked ? R.drawable.checked : R.drawable.uncheck2);
			}
		});

		txtPreview = (TextView) findViewById(R.id.txtPreview);
		edtName = (EditText) findViewById(R.id.edtName);
		// The text is set before the watcher is added, so filling the field does not write the
		// preference back.
		String name = pref.getString(AppSetting.NAME_STRING, "Sweety");
		edtName.setText(name);
		txtPreview.setText(name);
		edtName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so each keystroke updates the preview and saves the whole
				// text; an emptied field saves an empty string.
				txtPreview.setText(s.toString());
				pref.edit().putString(AppSetting.NAME_STRING, s.toString()).commit();
			}
		});

		// Restores the saved typeface and colour into the preview; the colour falls back to black
		// when none is stored.
		TypefaceName = pref.getString(AppSetting.NAME_TYPEFACE, "Default");
		setPreviewTypeface();
		txtPreview.setTextColor(pref.getInt(AppSetting.NAME_COLOR, Color.BLACK));
	}

	private void setPreviewTypeface() {
		// Any caption other than "Default" must name a font file in the app's assets for
		// createFromAsset to load it.
		if (TypefaceName.equals("Default")) {
			txtPreview.setTypeface(Typeface.DEFAULT);
		} else {
			txtPreview.setTypeface(Typeface.createFromAsset(getAssets(), TypefaceName));
		}
	}

	public void OnNameColor(View view) {
		new ColorPickerDialog(this, Color.WHITE, new ColorPickerDialog.OnColorSelectedListener() {
			@Override
			public void onColorSelected(int color) {
				// The picked colour goes to the preview and is saved under NAME_COLOR at once.
				txtPreview.setTextColor(color);
				pref.edit().putInt(AppSetting.NAME_COLOR, color).commit();
			}
		}).show();
	}

	public void OnTypeface(View view) {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.typeface);
		ListView listView = (ListView) dialog.findViewById(R.id.typefacelv);
		// Built from data, so each row shows a caption and reports an id of position plus one.
		listView.setAdapter(new ItemListAdapter(getApplicationContext(), data));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// A tap only changes the pending caption; nothing is previewed or saved until OK.
				TypefaceName = data.get(position).getCaption();
			}
		});
		((Button) dialog.findViewById(R.id.btok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPreviewTypeface();
				pref.edit().putString(AppSetting.NAME_TYPEFACE, TypefaceName).commit();
				dialog.dismiss();
			}
		});
		((Button) dialog.findViewById(R.id.btcancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discards the tapped caption by reloading the saved one, so the next dialog and
				// preview start from it.
				TypefaceName = pref.getString(AppSetting.NAME_TYPEFACE, "Default");
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
