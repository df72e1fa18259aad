/*
 * Shows an exit screen that promotes other apps and lets the user either quit or return to
 * MainActivity. When a network is up, onCreate starts two background fetches, and each posts this
 * app's package name to a server. One fetch fills a shared pool, arrAdData, from which up to three
 * distinct entries are drawn for a ListView. The other reads a single fixed entry for its own
 * panel. Tapping any entry opens a confirmation dialog that sends the user to that app's store
 * page, while the exit button and the back key both end the whole process.
 */
package com.lanvilin.exit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilin.exit.TapToStartActivity.AdData;
import com.lanvilin.flowerclock.lwp.MainActivity;
import com.lanvilin.flowerclock.lwp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ExitActivity extends Activity implements OnClickListener {

	/**
	 * Raw response body of the latest fetch; each fetch method writes it just before parsing it as
	 * JSON.
	 */
	String responseText;
	/**
	 * This app's trimmed package name, compared against each listed package so the list fetch
	 * drops this app's own entry.
	 */
	String pkgname;
	Button btn_yes, btn_no;
	TextView txt_header, txt_message;
	String header, message;
	/**
	 * Pool of candidate ads: getAdDataExit appends every listed app except this one, and
	 * getADFixDataExit appends the fixed entry, so both background fetches add to this same list.
	 */
	ArrayList<AdData> arrAdData = new ArrayList<AdData>();
	/**
	 * Null until the fixed-ad fetch has read all four fields of the first entry; showAd()
	 * dereferences it, so that method runs only after the null check.
	 */
	AdData fixAdData;
	/**
	 * The up-to-three entries sampled from arrAdData; passed to the ListView adapter, which keeps
	 * this same list.
	 */
	ArrayList<AdData> arraydata = new ArrayList<AdData>();
	Context mContext;
	int success = 0;
	/**
	 * Endpoint for the full promo list; an empty string makes getAdDataExit skip the request.
	 */
	String exitlink = "http://ads.example/promo/exit.php";
	/**
	 * Endpoint for the single fixed promo; an empty string makes getADFixDataExit skip the
	 * request.
	 */
	String fixlink = "http://ads.example/promo/clock/fixed.php";
	/**
	 * Static so the confirmation dialog can read it; assigned in onCreate from the asset named by
	 * AppHelper.font_roboto.
	 */
	public static Typeface font_roboto;
	/**
	 * The dialog built most recently; its button listeners dismiss it through this field.
	 */
	Dialog ad_conform_dialog;
	/**
	 * Indices of arrAdData already drawn, so each sampled entry is distinct.
	 */
	ArrayList<Integer> rands;
	ListView listView;
	/**
	 * Holder for the row bound most recently by ListViewAdapter.getView; it is overwritten on
	 * every bind.
	 */
	RecordHolder recordHolder;
	/**
	 * Loading placeholder that is also shown for empty or failed URIs, plus memory and disk
	 * caching and RGB_565 bitmaps.
	 */
	DisplayImageOptions image_loader_options;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Fills arrAdData with every listed app except this one; on a network failure nothing is
	 * parsed and arrAdData stays as it was.
	 */
	private void getAdDataExit() {
		if (!exitlink.equals("")) {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// StrictMode is relaxed for the calling thread before the blocking request; this
			// method runs inside AdDataExitFetch.doInBackground.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			HttpPost httpPost = new HttpPost(exitlink);
			try {
				// The form body carries one field, packagename, set to this app's package name.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("packagename",
						getPackageName()));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
				httpPost.setEntity(entity);
				try {
					// Any failure while sending the request or reading the body returns here,
					// before parsing, so nothing is added.
					HttpResponse response = httpClient.execute(httpPost);
					HttpEntity responseEntity = response.getEntity();
					responseText = EntityUtils.toString(responseEntity);
				} catch (Exception e) {
					return;
				}
				// Expects an object with a "data" array whose elements each hold app_name,
				// app_desc, package_name and app_icon. A missing key throws JSONException, which
				// ends the loop but keeps the entries already added. Example: with five foreign
				// elements where the third lacks app_icon, two entries are added.
				JSONObject jObject = new JSONObject(responseText);
				JSONArray jarray = jObject.getJSONArray("data");
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject jobject = jarray.getJSONObject(i);
					String app_name = jobject.getString("app_name");
					String app_desc = jobject.getString("app_desc");
					String package_name = jobject.getString("package_name");
					String app_icon = jobject.getString("app_icon");
					pkgname = getPackageName().trim();
					// Case-insensitive match drops this app's own listing; for example, four
					// elements that include this package add three entries.
					if (!(package_name.equalsIgnoreCase(pkgname))) {
						AdData obj = new AdData();
						obj.setApp_name(app_name);
						obj.setApp_desc(app_desc);
						obj.setPackage_name(package_name);
						obj.setApp_icon(app_icon);
						arrAdData.add(obj);
						// Publishes the same list object through the static AdData holder, so
						// entries added later also show there.
						AdData.setArrAdDataExit(arrAdData);
					}
				}
			} catch (JSONException e) {
			} catch (IOException e2) {
			}
		}
	}

	/**
	 * Takes only element 0 of "data" as the fixed ad; a network failure or an empty array leaves
	 * fixAdData null.
	 */
	private void getADFixDataExit() {
		if (!fixlink.equals("")) {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpParams connectParamscn = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(connectParamscn, 0);

			HttpConnectionParams.setSoTimeout(connectParamscn, 0);
			DefaultHttpClient client = new DefaultHttpClient(connectParamscn);
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);

			HttpPost httpPost = new HttpPost(fixlink);
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("packagename",
						getPackageName()));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
				httpPost.setEntity(entity);
				try {
					// Same request as the list fetch, sent to fixlink; a failure returns before
					// parsing and leaves fixAdData null.
					HttpResponse response = httpClient.execute(httpPost);
					HttpEntity responseEntity = response.getEntity();
					responseText = EntityUtils.toString(responseEntity);
				} catch (Exception e) {
					return;
				}
				JSONObject jObject = new JSONObject(responseText);

				JSONArray jarray = jObject.getJSONArray("data");

				JSONObject jobject = jarray.getJSONObject(0);
				String app_name = jobject.getString("app_name");
				String app_desc = jobject.getString("app_desc");
				String package_name = jobject.getString("package_name");
				String app_icon = jobject.getString("app_icon");
				// fixAdData is assigned only after all four keys have been read, so a
				// JSONException on any of them leaves it null and skips showAd().
				fixAdData = new AdData();
				fixAdData.setApp_name(app_name);
				fixAdData.setApp_desc(app_desc);
				fixAdData.setPackage_name(package_name);
				fixAdData.setApp_icon(app_icon);
				// The fixed entry also joins arrAdData, the pool that AdDataExitFetch samples for
				// the list.
				arrAdData.add(fixAdData);
			} catch (JSONException e) {
			} catch (IOException e2) {
			}
		}
	}

	/**
	 * Runs the fixed-ad fetch off the UI thread and binds it on the UI thread when fixAdData was
	 * set.
	 */
	private class ADFixDataExitFetch extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (fixAdData != null)
				showAd();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			getADFixDataExit();
			return null;
		}
	}

	/**
	 * Fetches the promo list off the UI thread, samples up to three entries from it, then binds
	 * them to the ListView on the UI thread.
	 */
	private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs even when the fetch failed; arraydata then keeps its earlier value, initially
			// an empty list, and the ListView gets no rows.
			showAd(arraydata);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Void doInBackground(Void... params) {
			getAdDataExit();
			// Sampling runs only when the pool has entries, so nextInt is never given a zero
			// bound, which would throw.
			if (arrAdData.size() > 0) {
				int temp;
				Random rand = new Random();
				// Fresh lists each run, so earlier picks are not carried over.
				arraydata = new ArrayList<TapToStartActivity.AdData>(4);
				rands = new ArrayList<Integer>(4);
				int i = 0;
				// pick up to three distinct ads at random
				while (i < 3 && i < arrAdData.size()) {
					// Draws an index and keeps it only if it was not drawn before; the i < size
					// bound ends the loop once every index is taken. Example: a pool of two stops
					// after two distinct picks, and a pool of ten stops after three.
					temp = rand.nextInt(arrAdData.size());
					if (!rands.contains(temp)) {
						rands.add(temp);
						AdData adata = arrAdData.get(temp);
						arraydata.add(adata);
						i++;
					} else {
						if (rands.contains(temp)) {
							continue;
						}
					}
				}
			}
			return null;
		}
	}

	/**
	 * Builds a new confirmation dialog for one app on each call. Yes opens the store listing
	 * through a market: URI and falls back to the store's web page when no activity handles that
	 * URI; the dialog is dismissed once the page is started or when No is tapped.
	 */
	public void GotoAppStoreDialog(final String app_name,
			final String pakage_name) {
		ad_conform_dialog = new Dialog(ExitActivity.this,
				R.style.TransparentBackground);
		ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad_conform_dialog.setContentView(R.layout.dialog_conform_playstore);

		// Views come from the dialog's own layout; the activity fields btn_yes, btn_no and both
		// text views are reassigned on each call.
		btn_yes = (Button) ad_conform_dialog
				.findViewById(R.id.dialog_clear_btn_yes);
		btn_no = (Button) ad_conform_dialog
				.findViewById(R.id.dialog_clear_btn_no);
		txt_header = (TextView) ad_conform_dialog
				.findViewById(R.id.dialog_clear_txt_header);
		txt_message = (TextView) ad_conform_dialog
				.findViewById(R.id.dialog_clear_txt_message);

		// set font style
		btn_yes.setTypeface(font_roboto);
		btn_no.setTypeface(font_roboto);
		txt_header.setTypeface(font_roboto);
		txt_message.setTypeface(font_roboto);

		header = app_name;
		message = "Are you sure you want to open " + app_name
				+ " in Play Store?";
		// set text on dialog
		txt_header.setText(header);
		txt_message.setText(message);

		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Throws ActivityNotFoundException when nothing handles the market: scheme,
					// and the catch then opens the web address instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + pakage_name)));
					ad_conform_dialog.dismiss();
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ pakage_name)));
					ad_conform_dialog.dismiss();
				}
			}
		});
		btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad_conform_dialog.dismiss();
			}
		});

		ad_conform_dialog.show();
	}

	ImageView btnYes, btnNo;

	/**
	 * No-argument helper, separate from Activity.setContentView(int). It needs the layout already
	 * inflated, wires the exit and cancel images, and starts both fetches only when isOnline()
	 * reports a connection; when offline it shows an alert and the list stays empty.
	 */
	private void setContentView() {
		btnYes = (ImageView)findViewById(R.id.app_img_exit);
		btnNo = (ImageView)findViewById(R.id.app_exit_img_cancel);
		
		btnYes.setOnClickListener(this);
		btnNo.setOnClickListener(this);
		if (isOnline()) {
			new AdDataExitFetch().execute();
			new ADFixDataExitFetch().execute();
		} else {
			String mess = "Please Check Internet Connection!!!!";
			dialog_message(mess);
		}
	}

	/**
	 * Binds the fixed ad to its panel; a tap on the panel opens the store confirmation for that
	 * app.
	 */
	private void showAd() {
		RelativeLayout fixlinkLayout = (RelativeLayout) findViewById(R.id.fixlink_lay);
		ImageView img_mainfix = (ImageView) findViewById(R.id.fix_appicon);
		TextView tv_mainfix = (TextView) findViewById(R.id.fix_appname);
		TextView tv_2mainfix = (TextView) findViewById(R.id.fix_appdescription);
		ImageView img_ratefix = (ImageView) findViewById(R.id.fix_apprating);

		// Called only once the fixed-ad fetch has set fixAdData.
		String app_name = fixAdData.getApp_name();
		String app_desc = fixAdData.getApp_desc();
		tv_mainfix.setText(app_name);
		tv_2mainfix.setText(app_desc);
		// The icon loads asynchronously, and the placeholder from image_loader_options shows while
		// it loads or if it fails.
		imageLoader.displayImage(fixAdData.getApp_icon(), img_mainfix, image_loader_options);
		fixlinkLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GotoAppStoreDialog(fixAdData.getApp_name(),
						fixAdData.getPackage_name());
			}
		});
	}

	private void showAd(final ArrayList<AdData> data) {
		int i = 1;
		if (i != 0) {
			// The adapter holds the same list object, so rows follow arraydata's order and
			// positions match data.get(position).
			listView = (ListView) findViewById(R.id.listView_new);
			ListViewAdapter adapter = new ListViewAdapter(this,
					R.layout.exit_app_listitem, data);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row position indexes the same list given to the adapter.
					GotoAppStoreDialog(data.get(position).getApp_name(), data.get(
							position).getPackage_name());
				}
			});
		} else {
			callWhenAdNotVisible();
		}
	}

	private void callWhenAdNotVisible() {
	}

	/**
	 * Handles the two image buttons by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_exit_img_cancel:
			// Cancel returns to MainActivity and finishes, so this screen leaves the back stack.
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
			finish();
			break;
		case R.id.app_img_exit:
				// Exit sends the task to the back, finishes the activity, then kills this process
				// and exits the VM.
				moveTaskToBack(true);
				finish();
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);

				System.exit(0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title and fullscreen have to be requested before any content is set; calling
		// requestWindowFeature after setContentView throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout has to be set before the helper below looks up its views.
		setContentView(R.layout.exit_app_layout);
		
		mContext = this;
		setContentView();
		// Assigned after the fetches start. Their results arrive through UI-thread callbacks that
		// run only after onCreate returns, so the font and the image options are ready before any
		// ad binds.
		font_roboto = Typeface.createFromAsset(getAssets(),
				AppHelper.font_roboto);
		// The singleton ImageLoader has to be initialised before displayImage is called, and those
		// calls happen only in the later UI-thread bindings.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));	
		image_loader_options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.exit_sample_loading).showImageForEmptyUri(R.drawable.exit_sample_loading)
				.showImageOnFail(R.drawable.exit_sample_loading).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Returns true only when an active network exists and reports itself connecting or connected,
	 * available and connected; with no active network (null) the result is false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Non-cancelable alert: the back key and outside taps leave it open, and only OK dismisses it.
	 */
	public void dialog_message(String msg) {
		@SuppressWarnings("deprecation")

		final AlertDialog alertDialog = new AlertDialog.Builder(
				ExitActivity.this).create();
		alertDialog.setTitle("Alert !");
		alertDialog.setMessage(msg);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * Binds AdData entries to rows, reusing recycled rows through a RecordHolder stored as the
	 * row's tag.
	 */
	private class ListViewAdapter extends ArrayAdapter<AdData> {
		Context context;
		int layoutResourceId;
		ArrayList<AdData> data = new ArrayList<AdData>();

		public ListViewAdapter(Context context, int layoutResourceId,
				ArrayList<AdData> data) {
			super(context, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Inflates the row and caches its four views only for a new row; a recycled row
			// already carries its holder in its tag.
			if (row == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);
				recordHolder = new RecordHolder();
				recordHolder.appIcon = (ImageView) row
						.findViewById(R.id.appicon);
				recordHolder.appRating = (ImageView) row
						.findViewById(R.id.apprating);
				recordHolder.appName = (TextView) row.findViewById(R.id.appname);
				recordHolder.appDescription = (TextView) row
						.findViewById(R.id.appdescription);
				row.setTag(recordHolder);
			} else {
				recordHolder = (RecordHolder) row.getTag();
			}
			AdData item = data.get(position);
			imageLoader.displayImage(item.getApp_icon(), recordHolder.appIcon, image_loader_options);

			recordHolder.appName.setText(item.getApp_name());
			recordHolder.appDescription.setText(item.getApp_desc());

			// The typeface is read from assets again on every bind.
			Typeface myTypeface1 = Typeface.createFromAsset(context.getAssets(),
					AppHelper.font_roboto);
			recordHolder.appName.setTypeface(myTypeface1);
			recordHolder.appDescription.setTypeface(myTypeface1);
			recordHolder.appName.setTextSize(18);
			recordHolder.appDescription.setTextSize(12);
			recordHolder.appRating.setImageResource(R.drawable.app_ad_star1);
			// Picking number to show rating
			Random rand = new Random();
			int rand1;
			// nextInt(2) yields 0 or 1, so each bind shows app_ad_star3 or app_ad_star2, chosen
			// afresh and not taken from the data; it replaces the app_ad_star1 set just above.
			rand1 = rand.nextInt(2);
			switch (rand1) {
			case 0:
				recordHolder.appRating.setImageResource(R.drawable.app_ad_star3);
				break;
			case 1:
				recordHolder.appRating.setImageResource(R.drawable.app_ad_star2);
				break;
			case 2:
				recordHolder.appRating.setImageResource(R.drawable.app_ad_star1);
				break;
			default:
				recordHolder.appRating.setImageResource(R.drawable.app_ad_star3);
				recordHolder = (RecordHolder) row.getTag();
				break;
			}
			return row;
		}
	}

	/**
	 * Caches a row's four views so that recycled rows skip findViewById.
	 */
	static class RecordHolder {
		ImageView appIcon;
		ImageView appRating;
		TextView appDescription;
		TextView appName;
	}

	/**
	 * Back behaves like the exit button: after the default handling the task goes to the back and
	 * the process is killed.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		moveTaskToBack(true);
		finish();

		int i = android.os.Process.myPid();
		android.os.Process.killProcess(i);
		System.exit(0);
	}
}
