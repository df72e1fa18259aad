package com.lanvilin.flowerclock.lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
	static final int W = 480, H = 800;
	static final int BG3 = 0xFFE3F2FD, DIAL5 = 0xFF2196F3, DIAL1 = 0xFFE91E63;
	static final int HOUR = 0xFF1A237E, MINUTE = 0xFF1B5E20, SECOND = 0xFFD50000;
	SharedPreferences pref;

	@Before
	public void prefs() {
		pref = RuntimeEnvironment.getApplication().getSharedPreferences(AppConstant.SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	WallpaperService.Engine engine;
	AppRun.BitmapHolder holder;

	Bitmap frame() throws Exception {
		if (engine == null) {
			engine = Robolectric.setupService(ClockWallpaperService.class).onCreateEngine();
			holder = AppRun.attach(engine, W, H);
		}
		return AppRun.frame(engine, holder);
	}

	static int count(Bitmap frame, int color, int top, int bottom) {
		int n = 0;
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < W; x++) {
				n += frame.getPixel(x, y) == color ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void frameDrawsTheChosenBackgroundDialPositionTextAndHands() throws Exception {
		pref.edit().putString(AppSetting.SELECT_BG_KEY, "2").putInt(AppSetting.CURRENT_DIAL, 4)
				.putInt(AppSetting.CURRENT_DIAL_POSITION, 9).putInt(AppSetting.DATE_COLOR, 0xFFFF0000)
				.putInt(AppSetting.NAME_COLOR, 0xFF00C000).putString(AppSetting.NAME_STRING, "Rosa").commit();
		Bitmap frame = frame();
		assertEquals(BG3, frame.getPixel(5, H - 5));
		assertEquals(BG3, frame.getPixel(W / 2, H / 2));
		// Position 9: the 240 px dial's left is (480 - 240) / 0.8, its top (800 - 240) / 1.1 + 25.
		int cx = 420, cy = 654;
		assertEquals(DIAL5, frame.getPixel(cx, cy - 105));
		assertEquals(DIAL5, frame.getPixel(cx, cy + 105));
		assertTrue(count(frame, 0xFF00C000, 40, 110) > 50);
		assertTrue(count(frame, 0xFFFF0000, 110, 170) > 50);
		assertTrue(count(frame, HOUR, cy - 100, cy + 100) > 50);
		assertTrue(count(frame, MINUTE, cy - 100, cy + 100) > 50);
		assertTrue(count(frame, SECOND, cy - 100, cy + 100) > 20);
		// The hour hand points at the current time, 30 degrees an hour.
		Calendar now = Calendar.getInstance();
		double angle = Math.toRadians(30 * (now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60.0));
		int onHour = frame.getPixel(cx + (int) Math.round(30 * Math.sin(angle)), cy - (int) Math.round(30 * Math.cos(angle)));
		assertTrue(onHour == HOUR || onHour == SECOND);

		pref.edit().putBoolean(AppSetting.DISPLAY_HAND_SEC_KEY, false).putBoolean(AppSetting.DISPLAY_DATE, false)
				.putBoolean(AppSetting.DISPLAY_NAME, false).commit();
		frame = frame();
		assertEquals(0, count(frame, SECOND, 0, H));
		assertEquals(0, count(frame, 0xFFFF0000, 0, H));
		assertEquals(0, count(frame, 0xFF00C000, 0, H));
	}

	@Test
	public void galleryBackgroundWinsAndIsScaledToTheCanvas() throws Exception {
		File image = File.createTempFile("background", ".png");
		Bitmap small = Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888);
		small.eraseColor(0xFF800080);
		try (FileOutputStream out = new FileOutputStream(image)) {
			small.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		pref.edit().putBoolean(AppSetting.APP_BG, true).putBoolean(AppSetting.GALLERY_BG, true)
				.putString("BgImagePath", image.getPath()).putBoolean(AppSetting.DISPLAY_NAME, false).commit();
		Bitmap frame = frame();
		assertEquals(0xFF800080, frame.getPixel(2, 2));
		assertEquals(0xFF800080, frame.getPixel(W - 2, H - 2));

		pref.edit().putBoolean(AppSetting.GALLERY_BG, false).putString(AppSetting.SELECT_BG_KEY, "2").commit();
		frame = frame();
		assertEquals(BG3, frame.getPixel(W - 2, H - 2));
	}

	@Test
	public void missingGalleryFileOrFailedFrameKeepsTheClockGoing() throws Exception {
		pref.edit().putBoolean(AppSetting.APP_BG, false).putBoolean(AppSetting.GALLERY_BG, true)
				.putString("BgImagePath", new File("missing.png").getAbsolutePath()).commit();
		assertEquals(0xFFFFF8E1, frame().getPixel(W - 2, H - 2));
		// A canvas size of zero, as before any surface is measured, makes the frame fail.
		MainActivity.widthOfCanvas = 0;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
	}

	@Test
	public void dateCarriesItsOrdinalSuffix() throws Exception {
		frame();
		Field field = engine.getClass().getDeclaredField("DateString");
		field.setAccessible(true);
		Date today = new Date();
		int day = Integer.parseInt(new SimpleDateFormat("d").format(today));
		String suffix = day == 1 || day == 21 || day == 31 ? "st" : day == 2 || day == 22 ? "nd"
				: day == 3 || day == 23 ? "rd" : "th";
		assertEquals(new SimpleDateFormat("EE MMM d'" + suffix + "', yyyy").format(today), field.get(engine));
	}

	static void battery(int level, int status) {
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 50)
				.putExtra(BatteryManager.EXTRA_STATUS, status));
	}

	@Test
	public void batteryLevelAndChargingShowOnlyWhenOn() throws Exception {
		battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING);
		pref.edit().putString(AppSetting.SELECT_BG_KEY, "2").commit();
		Bitmap off = frame();
		assertEquals(BG3, off.getPixel(440, 187));

		pref.edit().putBoolean(AppSetting.DISPLAY_BATTERY, true).commit();
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap on = frame();
		assertEquals(90, Global.batteryStatus);
		// The icons sit at (480 / 1.1, 800 / 4.42), 24 x 12 px: lic_90 fills nine tenths of the battery.
		assertEquals(0xFF43A047, on.getPixel(440, 187));
		assertEquals(0xFF9E9E9E, on.getPixel(459, 187));
		assertTrue(count(on, Color.GREEN, 185, 210) > 10);

		// The next scheduled frame reads the battery again.
		battery(45, BatteryManager.BATTERY_STATUS_CHARGING);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(0xFFFFD600, frame().getPixel(440, 187));
	}

	@Test
	public void preferenceChangeReloadsTheDial() throws Exception {
		assertEquals(DIAL1, frame().getPixel(W / 2, H / 2 + 25 + 105));
		pref.edit().putInt(AppSetting.CURRENT_DIAL, 4).commit();
		assertEquals(DIAL5, frame().getPixel(W / 2, H / 2 + 25 + 105));
	}

	@Test
	public void framesRepeatEvery200msOnlyWhileVisible() throws Exception {
		frame();
		assertEquals(Duration.ofMillis(200), shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()
				.minus(Duration.ofMillis(android.os.SystemClock.uptimeMillis())));
		engine.onVisibilityChanged(false);
		assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
		engine.onVisibilityChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
		engine.onSurfaceDestroyed(holder);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
	}

	@Test
	public void homeKeyEndsTheAppButRecentAppsDoesNot() {
		shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (Class<?> screen : new Class<?>[] { MainActivity.class, AppSetting.class }) {
			ShadowProcess.clearKilledProcesses();
			android.app.Activity activity = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class)).setup().get();
			for (String reason : new String[] { "recentapps", "homekey" }) {
				RuntimeEnvironment.getApplication().sendBroadcast(
						new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(reason.equals("homekey"), ShadowProcess.wasKilled(android.os.Process.myPid()));
				assertEquals(reason.equals("homekey"), activity.isFinishing());
			}
		}
	}
}
