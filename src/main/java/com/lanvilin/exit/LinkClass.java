/*
 * Holds AdData, a promo record of four strings that start empty, together with two static lists
 * shared by the whole process. Both lists are created in the static initializer, so their getters
 * return lists until a setter is given null. The setters store the caller's list object itself, so
 * later changes to that list show through the getters.
 */
package com.lanvilin.exit;

import java.util.ArrayList;

public class LinkClass {
	public static class AdData 
	{
		public static ArrayList<AdData> arrAdData;
		public static ArrayList<AdData> arrAdDataExit;
		/**
		 * Fields start as empty strings, so getters return "" rather than null for anything never
		 * set.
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
