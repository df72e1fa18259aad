/*
 * Shows the bitmap in AppConstant.startBmp in a cropping view locked to a 10:15 frame. Done stores
 * the crop in AppConstant.endBmp and returns RESULT_OK with an empty intent. The bitmaps pass
 * through these static fields, not the intent, so the caller must set startBmp before starting
 * this activity and read endBmp when it returns.
 */
package com.lanvilin.flowerclock.lwp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.edmodo.cropper.CropImageView;

public class CropActivity extends Activity {

    RelativeLayout frame_relative_main;
    Button doneBtn;

    /**
     * Serves as the frame's width and as the base of its height (10 + 5).
     */
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;

    private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_crop);

            frame_relative_main = (RelativeLayout) findViewById(R.id.frame_relative_main);
            doneBtn = (Button) findViewById(R.id.doneBtn);

            // get reference of the custom ImageView.
            final CropImageView cropImageView = (CropImageView) findViewById(R.id.CropImageView);

            cropImageView.setImageBitmap(AppConstant.startBmp);

            cropImageView.setFixedAspectRatio(true);
            // 10 wide by 15 tall, a 2:3 width-to-height frame the user cannot change.
            cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES,
                    DEFAULT_ASPECT_RATIO_VALUES + 5);

            doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The crop goes back only through the static field; the returned intent
                        // carries no extras.
                        AppConstant.endBmp = cropImageView.getCroppedImage();
                        Intent returnIntent = new Intent();
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    } catch (Exception e) {
                        e.toString();
                    }
                }
            });

        } catch (Exception e) {
            e.toString();
        }

    }

    /**
     * finish without setResult returns RESULT_CANCELED, and endBmp is left as it was.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
