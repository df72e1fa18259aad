/*
 * Holds an AdData of the same shape as the one in LinkClass but as a separate type with its own
 * static lists. ExitActivity uses this one, and its list fetch publishes the exit pool through
 * setArrAdDataExit. The lists are created in the static initializer, and the setters keep the
 * caller's list object itself.
 */
package com.lanvilin.exit;

import java.util.ArrayList;

public class TapToStartActivity 
{
	public static class AdData 
	{
		public static ArrayList<AdData> arrAdData;
		public static ArrayList<AdData> arrAdDataExit;
		/**
		 * Empty-string defaults mean an unset field reads back as "" instead of null.
		 */
		String app_desc="";
		String app_icon="";
		String app_name="";
		String package_name="";
		
		public static ArrayList<AdData> getArrAdData()
		  {
			    return arrAdData;
		  }

		  public static ArrayList<AdData> getArrAdDataExit()
		  {
			    return arrAdDataExit;
		  }

		  public static void setArrAdData(ArrayList<AdData> adDataList)
		  {
			    arrAdData = adDataList;
		  }
		  
		  public static void setArrAdDataExit(ArrayList<AdData> adDataList)
		  {
			  arrAdDataExit = adDataList;
		  }
		  
		  public String getApp_desc()
		  {
			    return this.app_desc;
		  }
		  
		  public String getApp_icon()
		  {
			    return this.app_icon;
		  }
		  
		  public String getApp_name()
		  {
			    return this.app_name;
		  }
		  
		  public String getPackage_name()
		  {
			    return this.package_name;
		  }
		  
		  public void setApp_desc(String appDesc)
		  {
			    this.app_desc = appDesc;
		  }
		  
		  public void setApp_icon(String appIcon)
		  {
			    this.app_icon = appIcon;
		  }
		  
		  public void setApp_name(String appName)
		  {
			    this.app_name = appName;
		  }
		  
		  public void setPackage_name(String packageName)
		  {
			    this.package_name = packageName;
		  }

		static {
		    arrAdData = new ArrayList<AdData>();
		    arrAdDataExit = new ArrayList<AdData>();
		}
	}
}
