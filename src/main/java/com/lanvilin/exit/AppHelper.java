/*
 * Extends Application without adding any behaviour. Its static fields hold shared constants: an ad
 * unit id, asset font file names, a wallpaper service class name, store links and string keys for
 * wallpaper settings.
 */
package com.lanvilin.exit;

import android.app.Application;

public class AppHelper extends Application {

	public static String admob_interstial_ad_unit = "ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN";
	public static String font_header = "cambria_bold.ttf";
	public static String font_roboto = "ROBOTO-MEDIUM.TTF";
	public static String wallpaper_service_class_name = ".Petals3DWallpaperService";
	/**
	 * Ends at the id parameter, so a package name has to be appended after it.
	 */
	public static String rate_url = "https://play.google.com/store/apps/details?id=";
	public static String more_url = "https://play.google.com/store/apps/developer?id=Sample+Publisher";
	
	public static String wallpaper_background_key = "wallpaper_background";
	public static String wallpaper_petals_key = "wallpaper_petals";
	public static String wallpaper_petals_speed_key = "wallpaper_petals_speed";
	public static String wallpaper_show_light_key = "wallpaper_light_show";
	public static String wallpaper_light_key = "wallpaper_light_color";
	public static String wallpaper_doubletap_key = "wallpaper_double_tap";
}
