/*
 * Holds process-wide state as public static fields on the Application subclass, so any class can
 * read or write them without a reference. Values live only as long as the process and start from
 * the defaults written here. The fields cover screen size and scale factors, first-run and login
 * flags, device and tracking details, display toggles for clock variants, battery level and charge
 * state, and cached weather text.
 */
package com.lanvilin.flowerclock.lwp;

import android.app.Application;

public class Global extends Application
{
	public static boolean counter_Callfirsttime=true;
	
	public static boolean gpsStatus = false; 

	/**
	 * Screen size starts at 320 by 480 pixels and both scale factors at 0.45 until other code
	 * stores real values.
	 */
	public static int screenWidth=320;
	public static int screenHeight=480;
    public static float scaleFactor=0.45f;
    public static float dialFactor=0.45f;
    
	public static boolean firsttimerunstatus = true;
	public static boolean dataentrystatus = false; 
	public static boolean fbdataentrystatus = false; 
	public static boolean fbloginstatus = false;
	public static String marketUrl = "";
	public static String FbStatus="false";
	
	//tracking ID variable
	public static String Track_ID="";
	public static Boolean firsttime=true;
	public static String applicationname="";
	public static String appdescription="";
	public static String package_name="";
	public static String user_email_id = "";
	public static String track_country="";
	public static String DeviceId="";
	public static String VERSIONRELEASE="";
	public static String PhoneModel="";
	
	public static boolean transperentDialShow=false;
	public static boolean landscapbgshow=false;
	public static boolean digitalClockShow=false;
	public static boolean dualClockShow=false;
	
	//**Battery Charged manage**//
	public static int batteryStatus = 50;
	public static boolean batteryCharged = false;
	
	//**Weather**//
	public static String weather_C="";
	public static String weather_F="";
	public static String weather_Condition="";
	public static String currentCity="surat";
}
