/*
 * Home screen of the clock wallpaper app. onCreate loads a banner ad and an interstitial, sets the
 * shared title typeface, and configures the image loader. When the device is online it starts a
 * background task that POSTs this package name to an ad endpoint, keeps other apps from the
 * returned JSON, and picks up to two at random. A main-thread Handler then inflates those picks
 * into a grid; tapping one asks for confirmation and opens the store page. Buttons open the live
 * wallpaper chooser, the settings screen and the rating page, and Back hands off to ExitActivity.
 */
package com.lanvilin.flowerclock.lwp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lanvilin.exit.ExitActivity;
import com.lanvilin.exit.LinkClass;
import com.lanvilin.exit.RatingClass;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity 
{
	/*
	 *  Admobe Integration 
	 * 
	 *  */
	
	 /** Admob Interstitial View **/
	 InterstitialAd admob_interstitial;
	 /** Admob Banner View **/
	 AdView admob_banner_view_bottom;
	 
	 /** Request for Admob Banner(Bottom)
	  * Request for Admob Interstitial
	  */
	 AdRequest banner_adRequest,interstial_adRequest;
	 
	 /** Boolean for after loaded not show ad
	  */
	 Boolean show_ad;
	 
	 
	/**
	 * GridView
	 */
	GridView gridView;
	/**
	 * Set by the adapter's getView for whichever row it is binding; each row's own holder is also
	 * kept as that row view's tag.
	 */
	RecordHolder holder;
	
	DisplayImageOptions image_loader_options;
	protected ImageLoader image_loader = ImageLoader.getInstance();
	
	TextView txttitle;
	
	public static Bitmap clockbit;
	static int heightOfCanvas;
	static int widthOfCanvas;

	//Ad Details
	String app_pakage;
	/**
	 * Endpoint that getAdData posts the package name to.
	 */
	String link="http://ads.example/apps/firstpage.php";
	String entity_string;
	/**
	 * Filled by getAdData on the background thread; entries are appended and never cleared in this
	 * class.
	 */
	ArrayList<LinkClass.AdData> arrAdData=new ArrayList<LinkClass.AdData>();
	String pakage_name;
	
	public static final int MEDIA_GALLERY = 1;

	String frompage;

	/**
	 * Flag for versions 1+ of the app
	 */
	public static final int VERSION_1 = 1;

	public static final String CROP_VERSION_SELECTED_KEY = "crop";

	// rate url
	public static String rate_url = "https://play.google.com/store/apps/details?id=";

	/**
	 * Reassigned on every GotoAppStoreDialog call, so they refer to the most recently built
	 * dialog.
	 */
	String message,header;
	Dialog ad_conform_dialog;
	Button btn_yes,btn_no;
	TextView txt_header,txt_message;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		// Needs the content view in place, since it finds the ad view by id; it also starts the
		// Home-press watcher.
		LoadAd();
		
		// Stored in AppConstant so other screens, such as the general settings screen, can apply
		// the same font after this activity has run.
		AppConstant.mainTypeface = Typeface.createFromAsset(getAssets(), "TT1018M_.TTF");
		txttitle=(TextView) findViewById(R.id.title);
		txttitle.setTypeface(AppConstant.mainTypeface);
		txttitle.setShadowLayer(10, 5, 5, Color.BLACK);
		
		image_loader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		
		// Every grid icon shows icon128 while loading, for an empty address or on failure; RGB_565
		// uses 2 bytes per pixel instead of ARGB_8888's 4.
		image_loader_options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.icon128)
						.showImageForEmptyUri(R.drawable.icon128)
						.showImageOnFail(R.drawable.icon128)
						.cacheInMemory(true)
						.cacheOnDisc(true)
						.considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.build();
		
		// Offline, no fetch is started and the ad grid is never built.
		if(RatingClass.isOnline(this))
        {
        		new AdDataFetch().execute();
        }
	}
	
	/**
	 * Opens the system live wallpaper preview with ClockWallpaperService preselected.
	 */
	public void setClockLw(View v)
	{
		Intent intent=new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(MainActivity.this,ClockWallpaperService.class));
		startActivity(intent);
	}
	public void onSetting(View v)
	{
		Intent intent = new Intent(this, AppSetting.class);
		startActivity(intent);	
	}
	public void onRate(View v)
	{
		// Builds the store page address from this app's package, e.g. rate_url followed by
		// "com.lanvilin.flowerclock.lwp".
		String rateUrl = new StringBuilder(rate_url).append(getPackageName()).toString();
		Uri uri = Uri.parse(rateUrl);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void showAd(final ArrayList<LinkClass.AdData> data)
	{
		// An empty list adds nothing to the screen.
		if(data.size() > 0)
		{
			int temp=1;
			if(temp!=0)
			{
				RelativeLayout r=( RelativeLayout)findViewById(R.id.home_staticad_layout);
		        r.setVisibility(View.VISIBLE);
		        
		        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        // Inflated without a parent and then added to the static ad layout by hand.
		        View view=inflater.inflate(R.layout.fixapplink_layout, null);
		        r.addView(view);
		        
		        gridView = (GridView) view.findViewById(R.id.gridView1);
				GridViewAdapter adapter = new GridViewAdapter(this,
						R.layout.fixapplink_listitem,data);
				gridView.setAdapter(adapter);
				
				// The tapped entry's name and package are trimmed before being shown and used in
				// the store address.
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,final int position, long id) 
					{
						String app_name=data.get(position).getApp_name().trim();
						final String pakage_name=data.get(position).getPackage_name().trim();
						GotoAppStoreDialog(app_name,pakage_name);
					}
				});
			}
		}
	}
	
	
	/**
	 * Builds a fresh confirmation dialog on each call; only Yes or No dismisses it.
	 */
	public void GotoAppStoreDialog(String app_name,final String pakage_name)
	{
		ad_conform_dialog = new Dialog(MainActivity.this, R.style.TransparentBackground);
		ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad_conform_dialog.setContentView(R.layout.dialog_conform_playstore);
		btn_yes = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
		btn_no = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_no);
		txt_header = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_header);
		txt_message = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_message);
		
		header=app_name;
		message="Are you sure you want to open "+app_name+" in Play Store?";
		
		txt_header.setText(header);
		txt_message.setText(message);
		
		btn_yes.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The market scheme is handled by an installed store app; if no activity handles
				// it, the web store address for the same package is opened instead. The dialog is
				// dismissed on both paths.
				try
		        {
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+pakage_name)));
					ad_conform_dialog.dismiss();
		        }
		        catch (ActivityNotFoundException anfe)
		        {
		                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+pakage_name)));
		                ad_conform_dialog.dismiss();
		        }
			}
		});
		
		btn_no.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				ad_conform_dialog.dismiss();
			}
		});
		ad_conform_dialog.show();
	}

	/**
	 * Runs on the AsyncTask's worker thread. It posts the form field packagename, reads the "data"
	 * array, and for each entry takes app_name, package_name and app_icon. Entries whose package
	 * equals this app's are skipped. For example, entries for A, this app and B add only A and B
	 * to arrAdData.
	 */
	@SuppressLint("NewApi")
	private void getAdData() 
	{

		DefaultHttpClient httpClient = new DefaultHttpClient();

		// A permit-all thread policy lifts StrictMode's network checks for the thread that runs
		// this method.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		HttpPost httpPost = new HttpPost(link);
		try
		{

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

			app_pakage = this.getPackageName().trim();
			// The packagename field is sent only when the trimmed package name is non-empty.
			if (app_pakage.length() > 0)
			{
				nameValuePairs.add(new BasicNameValuePair("packagename", app_pakage));
			}
	        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        try
	        {
			        HttpResponse response = httpClient.execute(httpPost);
			        entity_string = EntityUtils.toString(response.getEntity());
	        }
			catch(Exception e)
			{
				e.toString();
			}
	        Log.e("Response : ", entity_string);
	        
	        JSONObject objJsonData = new JSONObject(entity_string);
			// A body that is not JSON or lacks "data" throws JSONException, which the catch below
			// absorbs, leaving whatever entries were already added.
			JSONArray jsonArrData = objJsonData.getJSONArray("data");
			
			for(int i=0;i<jsonArrData.length();i++)
			{
				JSONObject c = jsonArrData.getJSONObject(i);
		        String appname = c.getString("app_name");
		        String pack_name = c.getString("package_name");
		        String icon_name = c.getString("app_icon");
		        
		        /*Packename call myself*/
		       pakage_name=getApplicationContext().getPackageName().trim();
		       if(!pack_name.equals(pakage_name))
		       {
		        LinkClass.AdData temp = new LinkClass.AdData();
		        temp.setApp_name(appname);
				temp.setPackage_name(pack_name);
				temp.setApp_icon(icon_name);
				
				arrAdData.add(temp);
				// The same growing list is handed to LinkClass.AdData after every added entry.
				LinkClass.AdData.setArrAdData(arrAdData);
		       }
		     }

		}
		catch (JSONException | IOException e)
		{

		}
	}
	
	 /**
	  * Fetches and picks ads off the main thread and reports back through data_handler: message 0
	  * after a completed run, 99 if an exception escapes.
	  */
	 private class AdDataFetch extends AsyncTask<Void, Void, Void>
	    {
	    	@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
			}
	    	
	    	@Override
			protected Void doInBackground(Void... params) 
	    	{
	    	    try
	    	    {
			        getAdData();
			        if(arrAdData.size()>0)
		            {
		                 Random rand=new Random();
		                 arraydata=new ArrayList<LinkClass.AdData>(2);
			        	 random=new ArrayList<Integer>(2);
			        	 // pick up to two distinct ads
			        	 int count=Math.min(2, arrAdData.size());
			        	 
			        	 // A repeated index decrements i so the same slot is drawn again; add(i,
			        	 // temp) works because i always equals arraydata's current size. For
			        	 // example, with 5 ads and draws 3, 3, 1, index 3 fills slot 0, the second
			        	 // 3 retries slot 1, and 1 fills it. Since count is never above the list
			        	 // size, enough distinct indices exist.
			        	 for(int i=0; i<count; ++i)
		            	 {
			        		 int index=rand.nextInt(arrAdData.size());
			        		 if(random.contains(index))
			        		 {
			        		   if(random.contains(index))
			        			 i--;
			        		 }
		        		 else
		        		 {
		                 	random.add(index);
		        		 	LinkClass.AdData temp=arrAdData.get(index);
		        		 	arraydata.add(i,temp);
		        		 }
		            }
			       }
	    	       // Posting through the Handler moves the result to the main thread, where views
	    	       // may be changed.
	    	       data_handler.sendMessage(data_handler.obtainMessage(0));
		     }
			catch (Exception e) 
		    {
				data_handler.sendMessage(data_handler.obtainMessage(99));
			}
			return null;
		}

		@Override
	    protected void onPostExecute(Void result) 
	    {
	        super.onPostExecute(result);
	    }
	}
	/**
	 * Indices already chosen in the current pick, and the chosen ads that the handler passes to
	 * showAd.
	 */
	ArrayList<Integer> random;
    ArrayList<LinkClass.AdData> arraydata=new ArrayList<LinkClass.AdData>();
	
	
    /**
     * Created during construction on the main thread, so handleMessage runs there. Only what 0
     * acts, and only with a non-empty pick; 99 is ignored.
     */
    private Handler data_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) 
			{
				case 0:
					
					if(arraydata.size() > 0)
					{
						showAd(arraydata);
					}
					break;
			} 
		}
	}; 
	
	
	/**
	 * Caches a grid row's icon and name views so a recycled row needs no fresh lookups.
	 */
	static class RecordHolder 
	{
		ImageView appIcon;
		TextView appName;
	}

	
	
	/**
	 * GridView adapter
	 * 
	 */
	private class GridViewAdapter extends ArrayAdapter<LinkClass.AdData>
	{
		int layoutResourceId;
		Context mContext;
		/**
		 * Holds the list passed to the constructor, the same one the ArrayAdapter was given.
		 */
		ArrayList<LinkClass.AdData> data = new ArrayList<LinkClass.AdData>();

		public GridViewAdapter(Context mcontext, int resourceId,ArrayList<LinkClass.AdData> items)
		{
			super(mcontext, resourceId, items);
			layoutResourceId = resourceId;
			this.mContext = mcontext;
			this.data = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;

			// A recycled row already carries its holder as a tag; only a new row is inflated and
			// looked up.
			if (view == null)
			{
				LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
				view = inflater.inflate(layoutResourceId, parent, false);

				holder = new RecordHolder();
				holder.appIcon = (ImageView) view.findViewById(R.id.appicon);
				holder.appName = (TextView) view.findViewById(R.id.appname);

				view.setTag(holder);
			}
			else
			{
				holder = (RecordHolder) view.getTag();
			}
				
			// Pulses the icon between full and 90% size around its centre, 600 ms each way,
			// reversing without end.
			Animation animation=new ScaleAnimation(1.0f,0.9f,1.0f,0.9f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
			holder.appIcon.startAnimation(animation);
			animation.setDuration(600);
			animation.setInterpolator(new LinearInterpolator());
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.REVERSE);

			LinkClass.AdData adData = data.get(position);
			// The icon address is loaded by the image loader using the placeholder options built
			// in onCreate.
			image_loader.displayImage(adData.getApp_icon(),holder.appIcon,image_loader_options);
			holder.appName.setText(adData.getApp_name());
			holder = (RecordHolder) view.getTag();

			return view;
		}

	}
	
	/**
	 * Create Admob All Ads
	 */
	private void LoadAd() 
	{
		Toast.makeText(getApplicationContext(), "Loading Ad...", 1000).show();
		// When HomeWatcher reports a Home press, this activity moves its task to the back,
		// finishes, and kills its own process, ending every component in it.
		HomeWatcher mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener()
		{
		@Override
		public void onHomePressed() 
		{
		Log.e("Home::", "On Home Called...");
		MainActivity.this.moveTaskToBack(true);
		MainActivity.this.finish();
		int pid = android.os.Process.myPid();
		 android.os.Process.killProcess(pid);
		
		}
		@Override
		public void onHomeLongPressed() 
		{
		}
		});
		mHomeWatcher.startWatch();
		
		show_ad = true;
		admob_banner_view_bottom = (AdView) findViewById(R.id.adView);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view_bottom.loadAd(banner_adRequest);
		
		// The unit id comes from string resources; the listener shows the interstitial as soon as
		// it loads, but only while show_ad is true.
		admob_interstitial = new InterstitialAd(this);
		admob_interstitial.setAdUnitId(getResources().getString(R.string.Admob_interstitial));
		interstial_adRequest = new AdRequest.Builder().build();
		admob_interstitial.loadAd(interstial_adRequest);
		admob_interstitial.setAdListener(new AdListener() 
		{
			@Override
			public void onAdLoaded() 
			{
				Log.e("Ad mob", "Ad loading...");
				if(admob_interstitial != null && show_ad)
				{
					admob_interstitial.show();			
				}
			}
			@Override
			public void onAdFailedToLoad(int errorCode) 
			{
 				Log.e("Ad mob","Ad Failed to Load...");
			}
			@Override
			public void onAdLeftApplication() 
			{
				super.onAdLeftApplication();
			}
		});
	}

	/**
	 * Ondestroy
	 */
	@Override
	protected void onDestroy() 
	{
		// Clearing show_ad keeps an interstitial that finishes loading after this point from being
		// shown.
		show_ad = false;
		super.onDestroy();
	}

	/**
	 * onBackPressed
	 */
	@Override
	public void onBackPressed() 
	{
		// Back clears show_ad and opens ExitActivity rather than simply closing.
		show_ad = false;
		Intent i = new Intent(MainActivity.this, ExitActivity.class);
		startActivity(i);
		finish();
	}
}
