/*
 * Shows eight flower drawables in a grid. Tapping one saves its zero-based position under
 * "current_dial" and closes the screen. A banner ad is loaded at startup.
 */
package com.lanvilin.flowerclock.lwp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class DialSetting extends Activity {

    SharedPreferences pref;
    TextView title;
    GridView gridView;
    /**
     * The order of this list sets the saved index: position 0 is flower_1 and position 7 is
     * flower_8, so reordering it changes which drawable an already-saved value points to.
     */
    List<Integer> clockIds = new ArrayList<Integer>();

    Boolean show_ad;
    AdView admob_banner_view_bottom;
    AdRequest banner_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dial_setting);
            LoadAd();

            pref = getSharedPreferences(AppConstant.SHARED_PREFS_NAME,
                    Context.MODE_PRIVATE);

            title = (TextView) findViewById(R.id.title);
            title.setTypeface(AppConstant.mainTypeface);
            title.setShadowLayer(10, 5, 5, Color.BLACK);

            clockIds.add(R.drawable.flower_1);
            clockIds.add(R.drawable.flower_2);
            clockIds.add(R.drawable.flower_3);
            clockIds.add(R.drawable.flower_4);
            clockIds.add(R.drawable.flower_5);
            clockIds.add(R.drawable.flower_6);
            clockIds.add(R.drawable.flower_7);
            clockIds.add(R.drawable.flower_8);

            gridView = (GridView) findViewById(R.id.gridView);

            ClockAdapter clockAdapter = new ClockAdapter(
                    getApplicationContext(), 0, clockIds);
            gridView.setAdapter(clockAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {

                    SharedPreferences.Editor editor = pref.edit();
                    // The position is zero-based, so tapping the third cell saves 2 (flower_3),
                    // unlike the 1 to 9 numbering used by the cell grid in ClockPosition.
                    editor.putInt("current_dial", position);
                    editor.commit();
                    finish();
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }

    private void LoadAd() {
        // Set to true here and to false in onDestroy and onBackPressed.
        show_ad = true;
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
     * Back writes nothing, so the previously saved dial stays selected.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        show_ad = false;
        finish();
    }
}
