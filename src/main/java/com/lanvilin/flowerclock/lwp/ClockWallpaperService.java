/*
 * Runs a live wallpaper that paints an analog clock over a background image, with optional date,
 * name and battery overlays. The engine reads its settings from one shared-preferences file. It
 * loads the dial and hand bitmaps into AnalogClock's static fields and the background into bgBit,
 * and reloads them whenever any preference changes. A Handler reposts a redraw 200 ms after each
 * frame while the wallpaper is visible. Each frame refreshes the date text and battery request,
 * scales the background to the canvas size held in MainActivity's static fields, and paints the
 * layers in order; those sizes are filled in by onSurfaceCreated.
 */
package com.lanvilin.flowerclock.lwp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Hands out one engine per wallpaper instance and also holds the masking and file-decoding helpers
 * the engine calls.
 */
public class ClockWallpaperService extends WallpaperService {

	/**
	 * Holds all drawing state for one wallpaper instance and listens for preference changes so
	 * edits made elsewhere show up on the next frame.
	 */
	private class ClockWallpaperEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {

		/**
		 * Starts true so the frame posted by the constructor reschedules itself before any
		 * visibility callback arrives.
		 */
		private boolean visible = true;
		/**
		 * Passed unchanged to clock.config on every frame.
		 */
		private int[] colors = { Color.RED, Color.BLUE, Color.rgb(162, 188, 19) };
		private boolean displayDate;
		private String typefaceName;
		private int dateColor;
		private Paint datePaint = new Paint();
		/**
		 * Bounds of DateString measured in ShowDateTime, used to centre the date horizontally.
		 */
		private Rect r;
		private String DateString = "";
		private String BatteryString = "";

		/**
		 * Decoded from resources again on each frame while the battery overlay is on; the scaled
		 * fields below hold their 12% copies.
		 */
		Bitmap battery;
		Bitmap batteryLife;
		Bitmap chargingSymbol;

		Bitmap scaledBitmap;
		Bitmap scaledBatteryLife;
		Bitmap scaledchargingSymbol;

		/**
		 * Set by UpdateClockDial from current_dial_position: moveX and moveY go to clock.config,
		 * while the text values divide the canvas size. For example, datetextY 1.6 on a 1920-high
		 * canvas puts the date baseline at 1200.
		 */
		float moveX;
		float moveY;
		float datetextX;
		float datetextY;
		float nametextX;
		float nametextY;

		private boolean displayName;
		private String nameTypeface;
		private Paint namePaint = new Paint();
		private int nameColor;
		private String nameString;
		private Rect rectName;
		private Paint bitmapPaint = new Paint();

		private boolean displayBattery;
		private Paint batteryPaint = new Paint();

		private boolean displayHandSec;

		/**
		 * Defaults to 5 when the preference is unset; values outside 1 to 9 leave the placement
		 * fields unchanged.
		 */
		private int currentDial;
		private int currentDialPosition;

		private boolean appbg;
		private boolean gallerybg;
		private String bgPath;

		/**
		 * String index "0" to "7" choosing a bundled background, read from
		 * wallpaper_backgroundPortrait.
		 */
		public String backgroundFlag;
		private Bitmap clockDialBit;
		private Bitmap bgBit;

		private AnalogClock clock;

		private Paint paint;

		private int bgColor;

		/**
		 * Surface size from onSurfaceChanged; only width is used, to size the clock at 60% of it.
		 */
		private int width;
		private int height;

		/**
		 * draw() reposts drawRunner from its finally block, so one post keeps a redraw loop going
		 * while visible.
		 */
		private final Handler handler = new Handler();
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};

		SharedPreferences pref;

		/**
		 * pref must be assigned first because UpdateClockDial, ShowDateTime and updatebg all read
		 * it. Any exception is caught and discarded, so a failure part-way leaves the later
		 * fields, such as paint and clock, unset.
		 */
		public ClockWallpaperEngine() {
			try {
				pref = ClockWallpaperService.this.getSharedPreferences(
						SHARED_PREFS_NAME, Context.MODE_PRIVATE);

				pref.registerOnSharedPreferenceChangeListener(ClockWallpaperEngine.this);

				backgroundFlag = pref.getString("wallpaper_backgroundPortrait",
						"0");

				displayHandSec = pref.getBoolean("displayHandSec", true);

				// Loads the dial bitmaps before the first frame is posted below, so that frame has
				// hands and a dial to draw.
				UpdateClockDial();

				ShowDateTime();

				updatebg(backgroundFlag);

				paint = new Paint();
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(5.0f);

				bgColor = Color.parseColor("#000000");

				// The clock is built after all settings are loaded, and only then is the first
				// frame queued.
				clock = new AnalogClock(getApplicationContext());
				handler.post(drawRunner);
			} catch (Exception e) {
				e.toString();
			}
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// The flag is also checked in draw's finally block, which decides whether another
			// frame is scheduled.
			this.visible = visible;
			if (visible) {
				handler.post(drawRunner);
			} else {
				// Removing the pending frame stops the loop, because draw() is the only place that
				// reposts it.
				handler.removeCallbacks(drawRunner);
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			try {
				super.onSurfaceCreated(holder);
				// The canvas is locked only to read its size. MainActivity's static fields feed
				// background scaling and text placement, and mDisplayWidth/mDisplayHeight position
				// the battery overlay.
				Canvas canvas = holder.lockCanvas();
				MainActivity.heightOfCanvas = canvas.getHeight();
				MainActivity.widthOfCanvas = canvas.getWidth();
				mDisplayWidth = MainActivity.widthOfCanvas;
				mDisplayHeight = MainActivity.heightOfCanvas;
				if (canvas != null)
					holder.unlockCanvasAndPost(canvas);

				// Background, dial and text settings are reloaded for the new surface.
				backgroundFlag = pref.getString("wallpaper_backgroundPortrait",
						"0");

				updatebg(backgroundFlag);

				UpdateClockDial();

				ShowDateTime();
			} catch (Exception e) {
				e.toString();
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			try {
				super.onSurfaceDestroyed(holder);
				// Clearing visible and removing the pending frame together keep draw() from
				// running or reposting after the surface is gone.
				this.visible = false;
				handler.removeCallbacks(drawRunner);
				pref.unregisterOnSharedPreferenceChangeListener(ClockWallpaperEngine.this);
			} catch (Exception e) {
				e.toString();
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			try {
				// width is stored before the super call; draw(Canvas) later passes 60% of it to
				// the clock as its size.
				this.width = width;
				this.height = height;
				super.onSurfaceChanged(holder, format, width, height);
			} catch (Exception e) {
				e.toString();
			}
		}

		/**
		 * Draws one frame. ShowDateTime runs first so the date string, paints and battery request
		 * are fresh before anything is painted.
		 */
		private void draw() {
			try {
				ShowDateTime();

				SurfaceHolder holder = getSurfaceHolder();
				Canvas canvas = null;
				try {
					canvas = holder.lockCanvas();
					// bgBit is replaced by its copy at canvas size, so from the second frame on it
					// is scaled from a bitmap that already matches.
					bgBit = Bitmap.createScaledBitmap(bgBit,
							MainActivity.widthOfCanvas,
							MainActivity.heightOfCanvas, false);
					if (canvas != null)
						draw(canvas);
				} finally {
					if (canvas != null)
						holder.unlockCanvasAndPost(canvas);
				}
			} catch (Exception e) {
				e.toString();
			} finally {
				// Any pending frame is removed before the next one is posted, so only one redraw
				// is queued. Frames repeat every 200 ms only while visible, also after a failed one.
				handler.removeCallbacks(drawRunner);
				if (visible) {
					handler.postDelayed(drawRunner, 200);
				}
			}
		}

		/**
		 * Reads the display flags, fonts and colours, builds the date with an English ordinal
		 * suffix, and measures both text strings so draw(Canvas) can centre them.
		 */
		@SuppressLint("SimpleDateFormat")
		public void ShowDateTime() {
			// get the flag and type face and color from shared
			// preferences......
			displayDate = pref.getBoolean("displayDate", true);
			displayName = pref.getBoolean("displayName", true);

			typefaceName = pref.getString("date_typeface", "Default");
			dateColor = pref.getInt("date_color", Color.BLACK);

			SimpleDateFormat sdf = new SimpleDateFormat("d");
			String dateCheck = sdf.format(new Date());

			SimpleDateFormat sFormat;

			// The day of month picks the suffix, with 11, 12 and 13 excluded: "1" and "21" give
			// st, "22" gives nd, "3" gives rd, and "11", "12" and "13" fall through to th.
			if (dateCheck.endsWith("1") && !dateCheck.endsWith("11"))
				sFormat = new SimpleDateFormat("EE MMM d'st', yyyy");
			else if (dateCheck.endsWith("2") && !dateCheck.endsWith("12"))
				sFormat = new SimpleDateFormat("EE MMM d'nd', yyyy");
			else if (dateCheck.endsWith("3") && !dateCheck.endsWith("13"))
				sFormat = new SimpleDateFormat("EE MMM d'rd', yyyy");
			else
				sFormat = new SimpleDateFormat("EE MMM d'th', yyyy");

			DateString = sFormat.format(new Date());

			// "Default" selects the system typeface; any other value is loaded as a font from the
			// app's assets under that path.
			if (typefaceName.equals("Default"))
				datePaint.setTypeface(Typeface.DEFAULT);
			else {
				Typeface typeFace = Typeface.createFromAsset(getAssets(),
						typefaceName);
				datePaint.setTypeface(typeFace);
			}

			datePaint.setColor(dateColor);
			datePaint.setTextSize(50);
			r = new Rect();
			// The text is measured after the typeface and size are set, because the bounds depend
			// on both.
			datePaint.getTextBounds(DateString, 0, DateString.length(), r);

			nameTypeface = pref.getString("name_typeface", "Default");
			nameColor = pref.getInt("name_color", Color.BLACK);
			nameString = pref.getString("name_string", "Sweety");
			if (nameTypeface.equals("Default"))
				namePaint.setTypeface(Typeface.DEFAULT);
			else {
				Typeface typeFace1 = Typeface.createFromAsset(getAssets(),
						nameTypeface);
				namePaint.setTypeface(typeFace1);
			}

			namePaint.setColor(nameColor);
			namePaint.setTextSize(80);
			rectName = new Rect();
			namePaint
					.getTextBounds(nameString, 0, nameString.length(), rectName);

			displayBattery = pref.getBoolean("displayBattery", false);
			// Registers a fresh battery receiver each time this runs, which is once per frame.
			getBatteryPercentage();

			bitmapPaint.setAntiAlias(true);
			bitmapPaint.setFilterBitmap(true);
			bitmapPaint.setDither(true);

			batteryPaint.setTextSize(25);
			batteryPaint.setColor(Color.GREEN);
			batteryPaint.setAntiAlias(true);
			batteryPaint.setFilterBitmap(true);
			batteryPaint.setDither(true);

		}

		/**
		 * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the latest battery
		 * state, and the receiver unregisters itself on first receipt. The result arrives later on
		 * the main thread through BatteryString and Global, so a frame may draw the reading from
		 * an earlier request.
		 */
		public void getBatteryPercentage() {

			BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					context.unregisterReceiver(this);
					int rawlevel = intent.getIntExtra("level", -1);
					int scale = intent.getIntExtra("scale", -1);
					// Stays -1 when either extra is missing or scale is 0. Otherwise it is a
					// percentage: raw 45 of scale 100 gives 45, and raw 90 of scale 200 also gives
					// 45.
					int level = -1;
					if (rawlevel >= 0 && scale > 0)
						level = (rawlevel * 100) / scale;

					BatteryString = String.valueOf(level);
					int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
							-1);
					// Both charging and full count as charged, and either one makes draw(Canvas)
					// overlay the charge symbol.
					Global.batteryCharged = status == BatteryManager.BATTERY_STATUS_CHARGING
							|| status == BatteryManager.BATTERY_STATUS_FULL;
					Global.batteryStatus = level;
				}
			};

			IntentFilter batteryLevelFilter = new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED);
			registerReceiver(batteryLevelReceiver, batteryLevelFilter);

		}

		/**
		 * Values 0 to 7 of current_dial pick a flower set. The hand bitmaps go into AnalogClock's
		 * static fields, which every engine shares, and the dial goes into clockDialBit; any other
		 * value keeps the bitmaps already loaded.
		 */
		public void UpdateClockDial() {

			try {
				currentDial = pref.getInt("current_dial", 0);

				if (currentDial == 0) {
					AnalogClock.hoursBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_1_h);
					AnalogClock.minutesBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_1_m);
					AnalogClock.secondsBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_1_s);
					clockDialBit = BitmapFactory.decodeResource(getResources(),
							R.drawable.flower_1);
				}

				if (currentDial == 1) {
					AnalogClock.hoursBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_2_h);
					AnalogClock.minutesBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_2_m);
					AnalogClock.secondsBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_2_s);
					clockDialBit = BitmapFactory.decodeResource(getResources(),
							R.drawable.flower_2);
				}

				if (currentDial == 2) {
					AnalogClock.hoursBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_3_h);
					AnalogClock.minutesBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_3_m);
					AnalogClock.secondsBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_3_s);
					clockDialBit = BitmapFactory.decodeResource(getResources(),
							R.drawable.flower_3);
				}

				if (currentDial == 3) {
					AnalogClock.hoursBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_4_h);
					AnalogClock.minutesBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_4_m);
					AnalogClock.secondsBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_4_s);
					clockDialBit = BitmapFactory.decodeResource(getResources(),
							R.drawable.flower_4);
				}

				if (currentDial == 4) {
					AnalogClock.hoursBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_5_h);
					AnalogClock.minutesBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_5_m);
					AnalogClock.secondsBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_5_s);
					clockDialBit = BitmapFactory.decodeResource(getResources(),
							R.drawable.flower_5);
				}

				if (currentDial == 5) {
					AnalogClock.hoursBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_6_h);
					AnalogClock.minutesBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_6_m);
					AnalogClock.secondsBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_6_s);
					clockDialBit = BitmapFactory.decodeResource(getResources(),
							R.drawable.flower_6);
				}

				if (currentDial == 6) {
					AnalogClock.hoursBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_7_h);
					AnalogClock.minutesBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_7_m);
					AnalogClock.secondsBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_7_s);
					clockDialBit = BitmapFactory.decodeResource(getResources(),
							R.drawable.flower_7);
				}

				if (currentDial == 7) {
					AnalogClock.hoursBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_8_h);
					AnalogClock.minutesBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_8_m);
					AnalogClock.secondsBmp = BitmapFactory.decodeResource(
							getResources(), R.drawable.flower_8_s);
					clockDialBit = BitmapFactory.decodeResource(getResources(),
							R.drawable.flower_8);
				}

				// Positions 1 to 3 use text divisors 1.6 (date) and 1.8 (name), and 4 to 9 use 5
				// and 8. On a 1920-high canvas this puts the date at 1200 and the name at about
				// 1067, or the date at 384 and the name at 240.
				currentDialPosition = pref.getInt("current_dial_position", 5);

				if (currentDialPosition == 1) {
					moveX = -5;
					moveY = 30;
					nametextX = 2f;
					nametextY = 1.8f;
					datetextX = 2f;
					datetextY = 1.6f;
				}

				if (currentDialPosition == 2) {
					moveX = 2f;
					moveY = 30;
					nametextX = 2f;
					nametextY = 1.8f;
					datetextX = 2f;
					datetextY = 1.6f;
				}

				if (currentDialPosition == 3) {
					moveX = 0.8f;
					moveY = 30;
					nametextX = 2f;
					nametextY = 1.8f;
					datetextX = 2f;
					datetextY = 1.6f;
				}

				if (currentDialPosition == 4) {
					moveX = -2f;
					moveY = 2f;
					datetextX = 2f;
					datetextY = 5f;
					nametextX = 2f;
					nametextY = 8f;
				}

				if (currentDialPosition == 5) {
					moveX = 2f;
					moveY = 2f;
					datetextX = 2f;
					datetextY = 5f;
					nametextX = 2f;
					nametextY = 8f;
				}

				if (currentDialPosition == 6) {
					moveX = 0.8f;
					moveY = 2f;
					datetextX = 2f;
					datetextY = 5f;
					nametextX = 2f;
					nametextY = 8f;
				}

				if (currentDialPosition == 7) {
					moveX = -5f;
					moveY = 1.1f;
					datetextX = 2f;
					datetextY = 5f;
					nametextX = 2f;
					nametextY = 8f;
				}

				if (currentDialPosition == 8) {
					moveX = 2f;
					moveY = 1.1f;
					datetextX = 2f;
					datetextY = 5f;
					nametextX = 2f;
					nametextY = 8f;
				}

				if (currentDialPosition == 9) {
					moveX = 0.8f;
					moveY = 1.1f;
					datetextX = 2f;
					datetextY = 5f;
					nametextX = 2f;
					nametextY = 8f;
				}

			} catch (Exception e) {
				e.toString();
			}

		}

		/**
		 * When app_bg is on, index "0" to "7" picks a bundled background. A non-empty gallery path
		 * with gallery_bg on then overrides it. With neither applying, or an index outside that
		 * range, bgBit keeps its previous bitmap.
		 */
		public void updatebg(String index) {

			appbg = pref.getBoolean("app_bg", true);
			gallerybg = pref.getBoolean("gallery_bg", false);

			bgPath = pref.getString("BgImagePath", "");
			if (appbg) {
				if (index.equals("0")) {
					bgBit = BitmapFactory.decodeResource(getResources(),
							R.drawable.background1);
				}
				if (index.equals("1")) {
					bgBit = BitmapFactory.decodeResource(getResources(),
							R.drawable.background2);
				}
				if (index.equals("2")) {
					bgBit = BitmapFactory.decodeResource(getResources(),
							R.drawable.background3);
				}
				if (index.equals("3")) {
					bgBit = BitmapFactory.decodeResource(getResources(),
							R.drawable.background4);
				}
				if (index.equals("4")) {
					bgBit = BitmapFactory.decodeResource(getResources(),
							R.drawable.background5);
				}
				if (index.equals("5")) {
					bgBit = BitmapFactory.decodeResource(getResources(),
							R.drawable.background6);
				}
				if (index.equals("6")) {
					bgBit = BitmapFactory.decodeResource(getResources(),
							R.drawable.background7);
				}
				if (index.equals("7")) {
					bgBit = BitmapFactory.decodeResource(getResources(),
							R.drawable.background8);
				}
			}
			if (gallerybg && !bgPath.equals("")) {
				// decodeFile returns null when the file is missing or unreadable; the previous
				// background then stays, or the first bundled one when there is none.
				Bitmap galleryBit = decodeFile(new File(bgPath));
				if (galleryBit != null) {
					bgBit = galleryBit;
				} else if (bgBit == null) {
					bgBit = BitmapFactory.decodeResource(getResources(),
							R.drawable.background1);
				}
			}
		}

		/**
		 * Set in onSurfaceCreated and used only for the battery overlay positions.
		 */
		private int mDisplayWidth, mDisplayHeight;

		/**
		 * Paints the background, battery, date, name and then the clock, so later layers cover
		 * earlier ones. An exception ends the frame at that layer.
		 */
		private void draw(Canvas canvas) {
			try {

				canvas.drawBitmap(bgBit, 0, 0, null);

				// These options apply only to the battery image decodes below.
				BitmapFactory.Options options = new BitmapFactory.Options();

				options.inPurgeable = true;
				options.inDither = false; // Disable Dithering mode
				options.inInputShareable = true;
				options.inTempStorage = new byte[10 * 1024]; // Allocate some
																// temporal
																// storage

				if (displayBattery) {
					battery = BitmapFactory.decodeResource(getResources(),
							R.drawable.battery, options);
					scaledBitmap = Bitmap.createScaledBitmap(battery,
							(int) (battery.getWidth() * 0.12F),
							(int) (battery.getHeight() * 0.12F), true);

					// The level picks an image in steps of ten, so 45 selects lic_50. A level of 0
					// or -1 matches no branch and keeps the batteryLife from an earlier frame.
					if (Global.batteryStatus > 0 && Global.batteryStatus <= 10)
						batteryLife = BitmapFactory.decodeResource(
								getResources(), R.drawable.lic_10, options);
					else if (Global.batteryStatus > 10
							&& Global.batteryStatus <= 20)
						batteryLife = BitmapFactory.decodeResource(
								getResources(), R.drawable.lic_20, options);
					else if (Global.batteryStatus > 20
							&& Global.batteryStatus <= 30)
						batteryLife = BitmapFactory.decodeResource(
								getResources(), R.drawable.lic_30, options);
					else if (Global.batteryStatus > 30
							&& Global.batteryStatus <= 40)
						batteryLife = BitmapFactory.decodeResource(
								getResources(), R.drawable.lic_40, options);
					else if (Global.batteryStatus > 40
							&& Global.batteryStatus <= 50)
						batteryLife = BitmapFactory.decodeResource(
								getResources(), R.drawable.lic_50, options);
					else if (Global.batteryStatus > 50
							&& Global.batteryStatus <= 60)
						batteryLife = BitmapFactory.decodeResource(
								getResources(), R.drawable.lic_60, options);
					else if (Global.batteryStatus > 60
							&& Global.batteryStatus <= 70)
						batteryLife = BitmapFactory.decodeResource(
								getResources(), R.drawable.lic_70, options);
					else if (Global.batteryStatus > 70
							&& Global.batteryStatus <= 80)
						batteryLife = BitmapFactory.decodeResource(
								getResources(), R.drawable.lic_80, options);
					else if (Global.batteryStatus > 80
							&& Global.batteryStatus <= 90)
						batteryLife = BitmapFactory.decodeResource(
								getResources(), R.drawable.lic_90, options);
					else if (Global.batteryStatus > 90
							&& Global.batteryStatus <= 100)
						batteryLife = BitmapFactory.decodeResource(
								getResources(), R.drawable.lic_100, options);
					scaledBatteryLife = Bitmap.createScaledBitmap(batteryLife,
							(int) (batteryLife.getWidth() * 0.12F),
							(int) (batteryLife.getHeight() * 0.12F), true);

					chargingSymbol = BitmapFactory.decodeResource(
							getResources(), R.drawable.charge, options);
					scaledchargingSymbol = Bitmap.createScaledBitmap(
							chargingSymbol,
							(int) (chargingSymbol.getWidth() * 0.12F),
							(int) (chargingSymbol.getHeight() * 0.12F), true);

					// Positions scale with the display: on a 1080-wide display the percentage
					// starts at x = 1080 / 1.22, about 885.
					canvas.drawText(BatteryString + "%", mDisplayWidth / 1.22f,
							mDisplayHeight / 3.9f, batteryPaint);

					canvas.drawBitmap(scaledBitmap, mDisplayWidth / 1.1f,
							mDisplayHeight / 4.42f, bitmapPaint);
					canvas.drawBitmap(scaledBatteryLife, mDisplayWidth / 1.1f,
							mDisplayHeight / 4.42f, bitmapPaint);

					// The charge symbol is drawn at the same spot as the battery body, on top of
					// it.
					if (Global.batteryCharged)
						canvas.drawBitmap(scaledchargingSymbol,
								mDisplayWidth / 1.1f, mDisplayHeight / 4.42f,
								bitmapPaint);
				}

				// With datetextX 2, x is half the canvas width minus half the text width: 1080
				// wide with 400-wide text gives 540 - 200 = 340.
				if (displayDate)
					canvas.drawText(DateString, MainActivity.widthOfCanvas
							/ datetextX - r.width() / datetextX,
							MainActivity.heightOfCanvas / datetextY, datePaint);

				if (displayName)
					canvas.drawText(nameString, MainActivity.widthOfCanvas
							/ nametextX - rectName.width() / nametextX,
							MainActivity.heightOfCanvas / nametextY, namePaint);

				// The clock receives the current time on each frame and a size of 60% of the
				// surface width, for example 648 on a 1080-wide surface.
				clock.config(moveX, moveY, (int) (width * 0.6F), new Date(),
						paint, colors, displayHandSec, clockDialBit);

				clock.draw(canvas);

			} catch (Exception e) {
				e.toString();
			}
		}

		/**
		 * Any key reloads the background, dial and text settings, since those methods read every
		 * preference they need. displayHandSec is read only here and in the constructor.
		 */
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPrefs,
				String key) {

			if ("displayHandSec".equals(key))
				displayHandSec = sharedPrefs.getBoolean("displayHandSec", true);

			backgroundFlag = pref.getString("wallpaper_backgroundPortrait",
					"0");
			updatebg(backgroundFlag);
			UpdateClockDial();
			ShowDateTime();
		}
	}

	public static final String SHARED_PREFS_NAME = "flowerclock_wallpaper_shared_prefs";

	@Override
	public Engine onCreateEngine() {
		// Each engine gets its own Handler, redraw loop and preference listener.
		return new ClockWallpaperEngine();
	}

	/**
	 * Scales the original image to the size of the res bitmap, then draws the res bitmap over it
	 * with a default Paint into a new ARGB_8888 bitmap. Returns null if any step throws.
	 */
	public Bitmap getMaskedBitmap(Bitmap orignalImage, int res) {
		try {
			Bitmap bmpRound = BitmapFactory.decodeResource(getResources(), res);

			int width = bmpRound.getWidth();
			int height = bmpRound.getHeight();

			Bitmap bmOverlay = Bitmap.createScaledBitmap(orignalImage, width,
					height, false);

			Bitmap output = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			final Paint paint = new Paint();

			canvas.drawBitmap(bmOverlay, 0, 0, paint);
			canvas.drawBitmap(Bitmap.createScaledBitmap(bmpRound, width, height,
					true), 0, 0, paint);
			return output;
		} catch (Exception e) {

			e.toString();
		}

		return null;

	}

	public Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// This first pass only fills outWidth and outHeight and returns no pixels, so the file
			// is opened a second time for the real decode. Each stream is closed after its pass.
			try (FileInputStream in = new FileInputStream(f)) {
				BitmapFactory.decodeStream(in, null, o);
			}

			// Halve the sample size step until either side would drop below 340
			int scale;
			// For a 3000x2000 image, scale goes 1 → 2 → 4 and stops because 2000/4/2 = 250 is
			// below 340, so the image decodes at about 750x500.
			for (scale = 1; o.outWidth / scale / 2 >= 340
					&& o.outHeight / scale / 2 >= 340; scale *= 2) {
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			try (FileInputStream in = new FileInputStream(f)) {
				b = BitmapFactory.decodeStream(in, null, o2);
			}
		} catch (IOException e) {

		}

		// Null when the file cannot be opened or read, or when the decoder returns no bitmap.
		return b;
	}
}
