/*
 * Settings screen for the date text, with each choice shown on the txtPreview label. A checkbox
 * saves "displayDate" as soon as it changes, the color picker saves "date_color", and the typeface
 * dialog saves "date_typeface". A typeface name of "Default" means the system default; any other
 * name is loaded from the app's assets. TypefaceName is shared by onCreate, the list's row click,
 * OK and Cancel: a row click changes it, OK applies and saves it, and Cancel resets it to the
 * saved value. A banner ad is also loaded at startup.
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
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanvilin.flowerclock.lwp.CheckListView.Item;
import com.lanvilin.flowerclock.lwp.CheckListView.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DateSetting extends Activity {

    /**
     * Twenty-one items with ids 1 to 21, so id = list position + 1; list positions index directly
     * into this list.
     */
    private List<Item> data;

    String[] fonts = { "Default", "font1.ttf", "font2.ttf", "font3.ttf",
            "font4.ttf", "font5.ttf", "font6.ttf", "font7.ttf", "font8.ttf",
            "font9.ttf", "font10.ttf", "font11.ttf", "font12.ttf",
            "font13.ttf", "font14.ttf", "font15.ttf", "font16.ttf",
            "font17.ttf", "font18.ttf", "font19.ttf", "font20.ttf" };

    SharedPreferences pref;
    TextView title, txtPreview;

    /**
     * Read in onCreate with black as the default and used to color the preview.
     */
    private int dateColor;
    CheckBox chkdisplaydate;
    boolean dispdate = false;
    /**
     * Either "Default" or an asset file name such as "font3.ttf".
     */
    String TypefaceName;

    Boolean show_ad;
    AdView admob_banner_view_bottom;
    AdRequest banner_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.date_setting);
            // Called after setContentView because LoadAd looks up the ad view from this layout.
            LoadAd();

            title = (TextView) findViewById(R.id.title);
            title.setTypeface(AppConstant.mainTypeface);
            title.setShadowLayer(10, 5, 5, Color.BLACK);

            pref = getSharedPreferences(AppConstant.SHARED_PREFS_NAME,
                    Context.MODE_PRIVATE);

            data = new ArrayList<Item>(21);
            data.add(new Item(1L, "Default"));
            data.add(new Item(2L, "font1.ttf"));
            data.add(new Item(3L, "font2.ttf"));
            data.add(new Item(4L, "font3.ttf"));
            data.add(new Item(5L, "font4.ttf"));
            data.add(new Item(6L, "font5.ttf"));
            data.add(new Item(7L, "font6.ttf"));
            data.add(new Item(8L, "font7.ttf"));
            data.add(new Item(9L, "font8.ttf"));
            data.add(new Item(10L, "font9.ttf"));
            data.add(new Item(11L, "font10.ttf"));
            data.add(new Item(12L, "font11.ttf"));
            data.add(new Item(13L, "font12.ttf"));
            data.add(new Item(14L, "font13.ttf"));
            data.add(new Item(15L, "font14.ttf"));
            data.add(new Item(16L, "font15.ttf"));
            data.add(new Item(17L, "font16.ttf"));
            data.add(new Item(18L, "font17.ttf"));
            data.add(new Item(19L, "font18.ttf"));
            data.add(new Item(20L, "font19.ttf"));
            data.add(new Item(21L, "font20.ttf"));

            chkdisplaydate = (CheckBox) findViewById(R.id.chkdisplaydate);
            // Defaults to true, so the date is shown until the user turns it off.
            dispdate = pref.getBoolean("displayDate", true);
            // The checkbox images are set by hand here and again in the listener, so the two must
            // be kept the same.
            if (dispdate) {
                chkdisplaydate.setChecked(true);
                chkdisplaydate.setButtonDrawable(R.drawable.checked);
            } else {
                chkdisplaydate.setChecked(false);
                chkdisplaydate.setButtonDrawable(R.drawable.uncheck2);
            }
            chkdisplaydate
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // Each toggle is committed at once; this screen has no separate save
                            // step.
                            if (isChecked) {
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putBoolean("displayDate", true);
                                editor.commit();
                                chkdisplaydate
                                        .setButtonDrawable(R.drawable.checked);
                            } else {
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putBoolean("displayDate", false);
                                editor.commit();
                                chkdisplaydate
                                        .setButtonDrawable(R.drawable.uncheck2);
                            }
                        }
                    });
            txtPreview = (TextView) findViewById(R.id.txtPreview);
            TypefaceName = pref.getString("date_typeface", "Default");
            dateColor = pref.getInt("date_color", Color.BLACK);

            // "Default" is the only name not read from assets; any other name, for example
            // "font3.ttf", is passed to createFromAsset, which throws if the file is missing, and
            // that exception is caught below.
            if (TypefaceName.equals("Default")) {
                txtPreview.setTypeface(Typeface.DEFAULT);
            } else {
                Typeface LoadFont = Typeface.createFromAsset(getAssets(),
                        TypefaceName);
                txtPreview.setTypeface(LoadFont);
            }
            txtPreview.setTextColor(dateColor);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Public with a single View argument, the signature an android:onClick layout attribute needs.
     */
    public void OnDateColor(View view) {
        ColorDialog();
    }

    public void OnTypeface(View view) {
        TypefaceDialog();
    }

    public void ColorDialog() {
        try {
            // The picker always opens on white, whatever color is saved.
            int initialColor = Color.WHITE;
            ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this,
                    initialColor,
                    new ColorPickerDialog.OnColorSelectedListener() {

                        @Override
                        public void onColorSelected(int color) {
                            // The preview and the saved color change together as soon as OK is
                            // tapped; the dateColor field is not changed.
                            txtPreview.setTextColor(color);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putInt("date_color", color);
                            editor.commit();
                        }
                    });

            colorPickerDialog.show();
        } catch (Exception e) {
            e.toString();
        }
    }

    public void TypefaceDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            // With the window background transparent, only the layout's own background is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.typeface);

            ItemListAdapter adapter = new ItemListAdapter(
                    getApplicationContext(), data);

            final ListView listView = (ListView) dialog
                    .findViewById(R.id.typefacelv);
            listView.setAdapter(adapter);

            listView.setItemsCanFocus(false);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        int position, long id) {
                    // Rebuilds the name from every checked row, joining captions with ", " in key
                    // order; with only row 3 checked the result is data.get(3).getCaption(), which
                    // is "font3.ttf".
                    StringBuffer s = new StringBuffer("");
                    {
                        SparseBooleanArray checkedItems = listView
                                .getCheckedItemPositions();
                        // getCheckedItemPositions returns null when the list has no choice mode,
                        // and TypefaceName is then left as it was.
                        if (checkedItems != null) {
                            boolean isFirstSelectedItem = true;
                            for (int i = 0, l = checkedItems.size(); i < l; i++) {
                                int index = checkedItems.keyAt(i);
                                // Rows that were checked and then unchecked stay in the array with
                                // the value false, so each entry's value has to be tested.
                                boolean isSelected = checkedItems.valueAt(i);
                                if (isSelected) {
                                    if (!isFirstSelectedItem) {
                                        s.append(", ");
                                    }
                                    s.append(data.get(index).getCaption());
                                    isFirstSelectedItem = false;
                                }
                            }
                            TypefaceName = s.toString();
                        }
                    }
                }
            });
            final Button btok = (Button) dialog.findViewById(R.id.btok);
            final Button btcancel = (Button) dialog.findViewById(R.id.btcancel);

            btok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Applies and saves whatever name the last row tap produced. If no row was
                    // tapped, the saved value is re-saved.
                    if (TypefaceName.equals("Default")) {
                        txtPreview.setTypeface(Typeface.DEFAULT);
                    } else {
                        Typeface LoadFont = Typeface.createFromAsset(
                                getAssets(), TypefaceName);
                        txtPreview.setTypeface(LoadFont);
                    }
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("date_typeface", TypefaceName);
                    editor.commit();
                    dialog.dismiss();
                }
            });

            // Cancel restores the saved name, so a later OK never saves a row tapped before it.
            btcancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TypefaceName = pref.getString("date_typeface", "Default");
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.toString();
        }
    }

    private void LoadAd() {
        admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom);

        banner_adRequest = new AdRequest.Builder().build();

        admob_banner_view_bottom.loadAd(banner_adRequest);
    }

    @Override
    protected void onDestroy() {
        show_ad = false;
        super.onDestroy();
    }

    /**
     * Leaving saves nothing, because every setting on this screen is committed when it is changed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        show_ad = false;
        finish();
    }
}
