package com.lanvilin.flowerclock.lwp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.rules.ExternalResource;

import promostub.PromoServer;

/** Test helpers: waiting on the main looper, and playing the system's part for the wallpaper. */
public class AppRun {

	/** The promo stand-in, serving for one test. */
	public static class Promo extends ExternalResource {
		/**
		 * Started before each test and stopped after it, so each test gets fresh data.
		 */
		PromoServer server;

		@Override
		protected void before() throws Exception {
			server = PromoServer.start();
		}

		@Override
		protected void after() {
			server.stop();
		}

		public String url(String path) {
			return server.url(path);
		}
	}

	/** Runs the main looper until the condition holds (background tasks post to it), at most 10 s. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 10 000 ms.
		return waitFor(condition, 10000);
	}

	public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// The looper is idled before each check, so a condition that is already true returns
		// without sleeping; the 20 ms sleep gives background threads time.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Clicks the view under root whose text is the given word, as a user taps a button. */
	public static void click(View root, String text) {
		// contentEquals compares the characters only, so a styled text still matches the plain
		// word.
		View view = find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		view.performClick();
	}

	/** The first view under root, depth first, that matches. */
	static View find(View view, Predicate<View> matches) {
		if (matches.test(view)) {
			return view;
		}
		// Views that are not groups skip the loop; children are searched in index order, so the
		// first match depth first wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), matches);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The resource that a drawable was made from, 0 for none. */
	public static int resId(Drawable drawable) {
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	/** Attaches the engine to a surface of the given size, as the system does, and shows it. */
	public static BitmapHolder attach(WallpaperService.Engine engine, int width, int height) {
		BitmapHolder holder = new BitmapHolder(width, height);
		// Same order as the system: create, surface created, surface size, then visible; the idle
		// runs whatever these posted.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, 0, width, height);
		engine.onVisibilityChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		return holder;
	}

	/** Draws one frame of the engine onto a new bitmap of the holder's size. */
	public static Bitmap frame(WallpaperService.Engine engine, BitmapHolder holder) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(holder.width, holder.height, Bitmap.Config.ARGB_8888);
		// getDeclaredMethod looks only on the engine's own class, not its superclasses.
		Method draw = engine.getClass().getDeclaredMethod("draw", Canvas.class);
		draw.setAccessible(true);
		draw.invoke(engine, new Canvas(bitmap));
		return bitmap;
	}

	/** A surface holder whose canvas is drawn over a bitmap. */
	public static class BitmapHolder implements SurfaceHolder {
		final int width, height;
		final Bitmap bitmap;

		BitmapHolder(int width, int height) {
			this.width = width;
			this.height = height;
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		/**
		 * Each lock gives a new Canvas over the same bitmap, so every frame lands in bitmap;
		 * posting does nothing.
		 */
		@Override public Canvas lockCanvas() { return new Canvas(bitmap); }
		@Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		@Override public void unlockCanvasAndPost(Canvas canvas) { }
		@Override public Rect getSurfaceFrame() { return new Rect(0, 0, width, height); }
		@Override public Surface getSurface() { return null; }
		@Override public boolean isCreating() { return false; }
		@Override public void addCallback(Callback callback) { }
		@Override public void removeCallback(Callback callback) { }
		@Override public void setType(int type) { }
		@Override public void setFixedSize(int width, int height) { }
		@Override public void setSizeFromLayout() { }
		@Override public void setFormat(int format) { }
		@Override public void setKeepScreenOn(boolean screenOn) { }
	}
}
