/*
 * Static state shared across activities: dial-type flags, the bitmaps exchanged with the crop
 * screen, the preferences file name and the title typeface.
 */
package com.lanvilin.flowerclock.lwp;

import android.graphics.Bitmap;
import android.graphics.Typeface;

public class AppConstant {
	public static boolean IsCircleDial = true;
	public static boolean IsHeartDial = false;
	public static boolean IsFlowerDial = false;
	public static Bitmap startBmp;
	public static Bitmap endBmp;
	public static String SHARED_PREFS_NAME = "flowerclock_wallpaper_shared_prefs";
	public static Typeface mainTypeface;

}
