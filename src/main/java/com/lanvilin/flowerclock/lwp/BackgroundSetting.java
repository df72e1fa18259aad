/*
 * Lets the user choose the wallpaper background, either one of eight bundled images or a picked
 * photo. Choosing a bundled image stores its gallery position. The photo path goes pick (201),
 * resolve the file path, downscaled decode, crop (301), save through AppSetting.saveImg, and
 * finally stores the file path under "BgImagePath". Each path sets APP_BG and GALLERY_BG opposite
 * to each other, and onCreate uses them to restore the preview in switcher.
 */
package com.lanvilin.flowerclock.lwp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;

public class BackgroundSetting extends Activity{
	
	SharedPreferences pref;
	Gallery appBGgallery;
	Button btnBackground;
	TextView title;
	BgAdapter bgAdapter;
	/**
	 * Thumbnail ids. A gallery position is stored as the selection, and setBg maps positions 0 to
	 * 7 onto background1 to background8, so the order here must match that mapping.
	 */
	Integer[] appbgIDs = { R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,R.drawable.bg4,R.drawable.bg5,R.drawable.bg6,R.drawable.bg7,R.drawable.bg8};
	
	ImageView switcher;
	String bgPath;
	boolean appbg = false;
	boolean gallerybg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.background_setting);
		    
		    btnBackground = (Button) findViewById(R.id.btnBackground);
		    title=(TextView)findViewById(R.id.title);
            title.setTypeface(AppConstant.mainTypeface);
            title.setShadowLayer(10, 5, 5, Color.BLACK);
            
            btnBackground.setTypeface(AppConstant.mainTypeface);
		    
		    
		    pref = getSharedPreferences(AppConstant.SHARED_PREFS_NAME, MODE_PRIVATE);
		    
		    appBGgallery=(Gallery)findViewById(R.id.AppBgGallery);
		    appBGgallery
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// commit writes synchronously before the preview changes. The position is
					// stored as a string, for example "3".
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean(AppSetting.APP_BG, true);
					editor.putBoolean(AppSetting.GALLERY_BG, false);
					editor.putString(AppSetting.SELECT_BG_KEY,String.valueOf(position));
					editor.commit();
					bgAdapter.notifyDataSetChanged();
					setBg(String.valueOf(position));
				}
			});
		    
		    bgAdapter = new BgAdapter(this, appbgIDs);
		    switcher = (ImageView)findViewById(R.id.switcher);
		    // Missing keys default to a bundled background, so a fresh install shows background1.
		    // If both flags were true, the gallery image would be set second and would win.
		    appbg = pref.getBoolean(AppSetting.APP_BG, true);
		    gallerybg = pref.getBoolean(AppSetting.GALLERY_BG, false);
		    appBGgallery.setAdapter(bgAdapter);
		
		    
		    // ****** Show the saved background **************
            
		    if(appbg == true){
		    String currentBg = pref.getString(AppSetting.SELECT_BG_KEY,"0");
			
			setBg(currentBg);
		    }
		    
		    if(gallerybg == true){
		    	 // An empty or stale path makes decodeFile hit a FileNotFoundException and return
		    	 // null, so the preview is cleared.
		    	 bgPath = pref.getString("BgImagePath","");
		 	    
		 	    switcher.setImageBitmap(decodeFile(new File(bgPath)));
		    }
		}catch(Exception e){
		}
	}
	
	/**
	 * Maps "0" to "7" onto background1 to background8, for example "3" to background4. Any other
	 * string leaves the preview unchanged.
	 */
	public void setBg(String index){
		
		if(index.equals("0")){
			switcher.setImageResource(R.drawable.background1);
			}
		if(index.equals("1")){
			switcher.setImageResource(R.drawable.background2);
			}
		if(index.equals("2")){
			switcher.setImageResource(R.drawable.background3);
			}
		if(index.equals("3")){
			switcher.setImageResource(R.drawable.background4);
			}
		if(index.equals("4")){
			switcher.setImageResource(R.drawable.background5);
			}
		if(index.equals("5")){
			switcher.setImageResource(R.drawable.background6);
			}
		if(index.equals("6")){
			switcher.setImageResource(R.drawable.background7);
			}
		if(index.equals("7")){
			switcher.setImageResource(R.drawable.background8);
			}
	}
	
	public void OnBgSelect(View v){
		try{
			
		Intent intent = new Intent(
				Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 201 is handled in onActivityResult.
		startActivityForResult(intent, 201);
		}catch(Exception e){
		}
	}
	
	public void OnSet(View v){
	       
		this.finish();
		
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		
		// Cancelled or failed results from both requests are ignored.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 201:

				final Uri imageUri = data.getData();

				try {

					// A picked image with no file path is reported like one that does not decode.
					String path = getRealPathFromURI(imageUri);
					Bitmap bmp = path == null ? null : decodeFile(new File(path));

					if (bmp != null) {

							Bitmap bmp1 = decodeFile(new File(path));
							
							Intent cropIntent = new Intent(
									this,
									CropActivity.class);
							
							// The decoded photo is left in AppConstant.startBmp before the crop
							// screen starts. The 301 result then reads AppConstant.endBmp.
							AppConstant.startBmp = bmp1;
							startActivityForResult(cropIntent,
									301);

						
					} else {
						Toast.makeText(getApplicationContext(),
								"Image could not be loaded..", Toast.LENGTH_LONG)
								.show();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 301:
				try{
					// The previous saved background file is deleted once the new one is written,
					// so only one stays on disk and a failed save keeps the old one.
					String lastBg = pref.getString("BgImagePath","");
					
					// The file name comes from the current time in milliseconds, so each save
					// writes a new file.
					String filenm = String.valueOf(Calendar.getInstance().getTimeInMillis())+".jpg";					
						
				        String prefKey = "BgImagePath";
				    	
				    	if (!AppSetting.saveImg(AppConstant.endBmp,filenm)) {
				    		Toast.makeText(getApplicationContext(),
				    				"Image could not be saved..", Toast.LENGTH_LONG).show();
				    		// Leaving the switch here keeps the old file, the old preference
				    		// values and the current preview.
				    		break;
				    	}
					if(!lastBg.equals("")){
						  File deletePath = new File(lastBg);
						  deletePath.delete();
						  // The media scan on the deleted path lets the system media index drop
						  // it.
						  RefreshGallery(lastBg);
					}
				    	// savedPath is valid here because saveImg returned true.
				    	RefreshGallery(AppSetting.savedPath);
					    switcher.setImageBitmap(decodeFile(new File(AppSetting.savedPath)));
					    SharedPreferences.Editor editor = pref.edit();
					    editor.putString(prefKey,AppSetting.savedPath);		
					    editor.putBoolean(AppSetting.APP_BG, false);
						editor.putBoolean(AppSetting.GALLERY_BG, true);
						editor.commit();
			    }catch(Exception e){
			    }
			
				break;
			default:
				break;
			}

		}

		}
	
	public  void RefreshGallery(String path) {
		
		// From KitKat on, a single file is scanned. Older versions broadcast MEDIA_MOUNTED for the
		// file's URI instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent mediaScanIntent = new Intent(
			        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			    File f = new File(path);
			    Uri contentUri = Uri.fromFile(f);
			    mediaScanIntent.setData(contentUri);
			    sendBroadcast(mediaScanIntent);
		}else{
			File f = new File(path);
		    sendBroadcast(
		        new Intent(
		            Intent.ACTION_MEDIA_MOUNTED,
		            Uri.fromFile(f)
		        )
		    );
		}
	    
	}
	
	public  Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the dimensions; no pixels are allocated.
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			int IMAGE_MAX_SIZE = 340;
			int scale = 1;
			// Doubles the sample size while both halved dimensions stay at least 340. For 1600 x
			// 1200: at scale 2 the halved height is 300, so the loop stops and the image decodes
			// at about 800 x 600.
			while (o.outWidth / scale / 2 >= IMAGE_MAX_SIZE
					&& o.outHeight / scale / 2 >= IMAGE_MAX_SIZE)
				scale *= 2;

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;

			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();
		} catch (IOException e) {
		}
		// Null on an IO error, and null when BitmapFactory cannot decode the stream.
		return b;
	}
	
	/**
	 * Returns the DATA column of the first row. It returns null when there is no row or no such
	 * column, or when the query fails or gives no cursor. The cursor is always closed.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String path = null;
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = getContentResolver().query(contentUri, proj, null,
					null, null);
			if (cursor.moveToFirst()) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				path = cursor.getString(column_index);
			}
		} catch (Exception e) {
			path = null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return path;
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Selections are already committed when made, so leaving needs no saving.
	 */
	public void onBackPressed() {
		this.finish();

        }
}
