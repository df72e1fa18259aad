/*
 * Lets the user choose one of nine grid cells, saving the cell's number (1 to 9) under the
 * "current_dial_position" preference. onCreate reads the saved number (5 if none is saved), binds
 * the nine cell layouts and highlights the saved cell through setPosition. Each cell's click
 * listener commits its own number, moves the highlight to itself and closes the activity.
 * setPosition dereferences all nine cell fields, so it may only run after they are bound.
 */
package com.lanvilin.flowerclock.lwp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Silences lint's warnings about calls newer than the app's minimum API level, such as the
 * View.setBackground calls in setPosition.
 */
@SuppressLint("NewApi")
public class ClockPosition extends Activity {

    /**
     * The app's shared preferences, opened in onCreate and written by every cell listener.
     */
    SharedPreferences pref;
    TextView title;

    /**
     * The cell for stored value N is pos_N, and setPosition and the listeners rely on that
     * pairing.
     */
    LinearLayout pos_1, pos_2, pos_3, pos_4, pos_5, pos_6, pos_7, pos_8,
            pos_9;
    /**
     * Holds only the value read at startup; clicks save their own number directly and then close
     * the screen, so this field is never refreshed.
     */
    int currDialPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An exception at any step ends setup at that point, so views and listeners after the
        // failing step are left unset; the catch discards it.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.positiongrid);

            pref = getSharedPreferences(AppConstant.SHARED_PREFS_NAME,
                    Context.MODE_PRIVATE);

            // Falls back to 5 when nothing has been saved yet, so on first use pos_5 is
            // highlighted.
            currDialPosition = pref.getInt(
                    "current_dial_position", 5);


            title = (TextView) findViewById(R.id.title);
            title.setTypeface(AppConstant.mainTypeface);
            // Black shadow with blur radius 10, offset 5 px right and 5 px down.
            title.setShadowLayer(10, 5, 5, Color.BLACK);

            pos_1 = (LinearLayout) findViewById(R.id.pos_1);
            pos_2 = (LinearLayout) findViewById(R.id.pos_2);
            pos_3 = (LinearLayout) findViewById(R.id.pos_3);
            pos_4 = (LinearLayout) findViewById(R.id.pos_4);
            pos_5 = (LinearLayout) findViewById(R.id.pos_5);
            pos_6 = (LinearLayout) findViewById(R.id.pos_6);
            pos_7 = (LinearLayout) findViewById(R.id.pos_7);
            pos_8 = (LinearLayout) findViewById(R.id.pos_8);
            pos_9 = (LinearLayout) findViewById(R.id.pos_9);

            // Runs only after all nine findViewById calls, because setPosition touches every cell.
            setPosition(currDialPosition);

            pos_1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // commit writes synchronously, so the new value is stored before finish() and
                    // any reader after this screen closes sees it.
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("current_dial_position", 1);
                    editor.commit();
                    setPosition(1);
                    finish();
                }
            });

            // Cells 2 to 9 repeat the same steps, and each hard-codes its number twice, once for
            // the saved value and once for setPosition, so keep the two equal when editing.
            pos_2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("current_dial_position", 2);
                    editor.commit();
                    setPosition(2);
                    finish();
                }
            });

            pos_3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("current_dial_position", 3);
                    editor.commit();
                    setPosition(3);
                    finish();
                }
            });

            pos_4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("current_dial_position", 4);
                    editor.commit();
                    setPosition(4);
                    finish();
                }
            });

            pos_5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("current_dial_position", 5);
                    editor.commit();
                    setPosition(5);
                    finish();
                }
            });

            pos_6.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("current_dial_position", 6);
                    editor.commit();
                    setPosition(6);
                    finish();
                }
            });

            pos_7.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("current_dial_position", 7);
                    editor.commit();
                    setPosition(7);
                    finish();
                }
            });

            pos_8.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("current_dial_position", 8);
                    editor.commit();
                    setPosition(8);
                    finish();
                }
            });
            pos_9.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("current_dial_position", 9);
                    editor.commit();
                    setPosition(9);
                    finish();
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Gives exactly one cell the grid_red background and clears the other eight. For example,
     * current = 3 sets pos_3 red and pos_1, pos_2 and pos_4 to pos_9 to no background. A value
     * outside 1 to 9 matches no branch and leaves every background as it was.
     */
    public void setPosition(int current) {
        if (current == 1) {

            pos_1.setBackgroundResource(R.drawable.grid_red);
            pos_2.setBackground(null);
            pos_3.setBackground(null);
            pos_4.setBackground(null);
            pos_5.setBackground(null);
            pos_6.setBackground(null);
            pos_7.setBackground(null);
            pos_8.setBackground(null);
            pos_9.setBackground(null);
        } else if (current == 2) {
            pos_1.setBackground(null);
            pos_2.setBackgroundResource(R.drawable.grid_red);
            pos_3.setBackground(null);
            pos_4.setBackground(null);
            pos_5.setBackground(null);
            pos_6.setBackground(null);
            pos_7.setBackground(null);
            pos_8.setBackground(null);
            pos_9.setBackground(null);
        } else if (current == 3) {
            pos_1.setBackground(null);
            pos_2.setBackground(null);
            pos_3.setBackgroundResource(R.drawable.grid_red);
            pos_4.setBackground(null);
            pos_5.setBackground(null);
            pos_6.setBackground(null);
            pos_7.setBackground(null);
            pos_8.setBackground(null);
            pos_9.setBackground(null);
        } else if (current == 4) {
            pos_1.setBackground(null);
            pos_2.setBackground(null);
            pos_3.setBackground(null);
            pos_4.setBackgroundResource(R.drawable.grid_red);
            pos_5.setBackground(null);
            pos_6.setBackground(null);
            pos_7.setBackground(null);
            pos_8.setBackground(null);
            pos_9.setBackground(null);
        } else if (current == 5) {
            pos_1.setBackground(null);
            pos_2.setBackground(null);
            pos_3.setBackground(null);
            pos_4.setBackground(null);
            pos_5.setBackgroundResource(R.drawable.grid_red);
            pos_6.setBackground(null);
            pos_7.setBackground(null);
            pos_8.setBackground(null);
            pos_9.setBackground(null);
        } else if (current == 6) {
            pos_1.setBackground(null);
            pos_2.setBackground(null);
            pos_3.setBackground(null);
            pos_4.setBackground(null);
            pos_5.setBackground(null);
            pos_6.setBackgroundResource(R.drawable.grid_red);
            pos_7.setBackground(null);
            pos_8.setBackground(null);
            pos_9.setBackground(null);
        } else if (current == 7) {
            pos_1.setBackground(null);
            pos_2.setBackground(null);
            pos_3.setBackground(null);
            pos_4.setBackground(null);
            pos_5.setBackground(null);
            pos_6.setBackground(null);
            pos_7.setBackgroundResource(R.drawable.grid_red);
            pos_8.setBackground(null);
            pos_9.setBackground(null);
        } else if (current == 8) {
            pos_1.setBackground(null);
            pos_2.setBackground(null);
            pos_3.setBackground(null);
            pos_4.setBackground(null);
            pos_5.setBackground(null);
            pos_6.setBackground(null);
            pos_7.setBackground(null);
            pos_8.setBackgroundResource(R.drawable.grid_red);
            pos_9.setBackground(null);
        } else if (current == 9) {
            pos_1.setBackground(null);
            pos_2.setBackground(null);
            pos_3.setBackground(null);
            pos_4.setBackground(null);
            pos_5.setBackground(null);
            pos_6.setBackground(null);
            pos_7.setBackground(null);
            pos_8.setBackground(null);
            pos_9.setBackgroundResource(R.drawable.grid_red);
        }
    }

    /**
     * Leaving with back writes nothing, so the previously saved position stays in effect.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
