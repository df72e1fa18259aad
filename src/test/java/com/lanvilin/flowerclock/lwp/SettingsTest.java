/*
 * Robolectric tests of the launcher buttons and each settings screen, run offline and with native
 * graphics so bitmaps hold real pixels. The @Before step removes the network and keeps the app's
 * shared preferences, which tests read back to check what a screen saved. Screens are opened with
 * open, driven through AppRun.click by their button text, and checked through the intents they
 * start and the values they write. The background tests also feed images through a local content
 * provider and the crop screen, which hand bitmaps over in AppConstant's static fields.
 */
package com.lanvilin.flowerclock.lwp;

import static com.lanvilin.flowerclock.lwp.AppRun.click;
import static com.lanvilin.flowerclock.lwp.AppRun.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	SharedPreferences pref;

	@Before
	public void offline() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes every test run as if offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pref = app.getSharedPreferences(AppConstant.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * setup runs create, start and resume, so the returned screen is ready to click.
	 */
	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/**
	 * Takes the next started intent off the queue, so successive calls return the starts in the
	 * order they happened.
	 */
	static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void setWallpaperAndPreviewOpenThePickerOnThisService() {
		ComponentName service = new ComponentName(RuntimeEnvironment.getApplication(), ClockWallpaperService.class);
		MainActivity main = open(MainActivity.class);
		AppSetting settings = open(AppSetting.class);
		click(root(main), "Set Wallpaper");
		click(root(settings), "Preview");
		// Both the launcher's Set Wallpaper and the settings screen's Preview must start the
		// live-wallpaper picker preset to ClockWallpaperService.
		for (Activity activity : new Activity[] { main, settings }) {
			Intent picker = shadowOf(activity).getNextStartedActivity();
			assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
			assertEquals(service, picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		}
	}

	@Test
	public void rateOpensTheStorePage() {
		MainActivity main = open(MainActivity.class);
		click(root(main), "Rate");
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The store address is rate_url followed by this app's package.
		assertEquals(MainActivity.rate_url + "com.lanvilin.flowerclock.lwp", rate.getDataString());
	}

	@Test
	public void settingsMenuOpensEachScreenAndMakesTheFolder() {
		// With external storage marked mounted, the settings screen can create its folder, which
		// the test later finds at Lanvilin/FlowerClock under external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = open(MainActivity.class);
		click(root(main), "Settings");
		assertEquals(AppSetting.class.getName(), started(main));
		AppSetting settings = open(AppSetting.class);
		assertEquals(AppConstant.mainTypeface, ((TextView) settings.findViewById(R.id.title)).getPaint().getTypeface());
		String[] buttons = { "Background", "Clock Dial", "Date", "Name", "Other" };
		Class<?>[] screens = { BackgroundSetting.class, DialSetting.class, DateSetting.class, NameSetting.class,
				GeneralSetting.class };
		// Labels and screens pair up by index: the i-th button must start the i-th class.
		for (int i = 0; i < buttons.length; i++) {
			click(root(settings), buttons[i]);
			assertEquals(screens[i].getName(), started(settings));
		}
		assertTrue(AppSetting.destination.isDirectory());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Lanvilin/FlowerClock"), AppSetting.destination);
	}

	@Test
	public void builtInBackgroundIsSavedAndShown() {
		BackgroundSetting screen = open(BackgroundSetting.class);
		ImageView preview = screen.findViewById(R.id.switcher);
		assertEquals(R.drawable.background1, resId(preview.getDrawable()));
		Gallery gallery = screen.findViewById(R.id.AppBgGallery);
		// Eight built-in backgrounds; position 2 shows bg3 and position 5 bg6, so drawable bgN
		// sits at position N minus 1.
		assertEquals(8, gallery.getAdapter().getCount());
		View item = gallery.getAdapter().getView(2, null, gallery);
		assertEquals(R.drawable.bg3, resId(((ImageView) item.findViewById(R.id.imgGalleryItem)).getDrawable()));
		// The view from position 0 is passed as convertView, to check that a recycled item is
		// redrawn for its new position.
		View recycled = gallery.getAdapter().getView(5, gallery.getAdapter().getView(0, null, gallery), gallery);
		assertEquals(R.drawable.bg6, resId(((ImageView) recycled.findViewById(R.id.imgGalleryItem)).getDrawable()));
		// Tapping position 2 stores "2" as a string, sets the built-in flag, clears the gallery
		// flag and switches the preview to background3.
		gallery.performItemClick(item, 2, 2);
		assertTrue(pref.getBoolean(AppSetting.APP_BG, false));
		assertFalse(pref.getBoolean(AppSetting.GALLERY_BG, true));
		assertEquals("2", pref.getString(AppSetting.SELECT_BG_KEY, null));
		assertEquals(R.drawable.background3, resId(preview.getDrawable()));
		click(root(screen), "Set");
		assertTrue(screen.isFinishing());
		// A fresh screen must read the saved choice back into its preview.
		ImageView reopened = open(BackgroundSetting.class).findViewById(R.id.switcher);
		assertEquals(R.drawable.background3, resId(reopened.getDrawable()));
	}

	/** Serves a MediaStore-like DATA column: the file named by the Uri's "file" parameter. */
	public static class Images extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * MatrixCursor takes the caller's projection as its columns and gets one row holding the
		 * path, so it fits a query that asks for a single column.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { uri.getQueryParameter("file") });
			return cursor;
		}
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	static Intent pick(BackgroundSetting screen, File file) {
		Robolectric.setupContentProvider(Images.class, "test.images");
		click(root(screen), "From Gallery");
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		// The gallery pick uses request code 201, and the crop screen below uses 301.
		assertEquals(201, pick.requestCode);
		Uri uri = Uri.parse("content://test.images/image").buildUpon().appendQueryParameter("file", file.getPath()).build();
		// Delivers RESULT_OK with a Uri whose file parameter the provider returns as the image
		// path.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		return pick.intent;
	}

	@Test
	public void galleryImageIsCroppedSavedAndShown() throws Exception {
		open(AppSetting.class);
		// A previously saved background, which a successful save is expected to delete.
		File old = new File(AppSetting.destination, "old.jpg");
		Files.write(old.toPath(), new byte[] { 1 });
		pref.edit().putString("BgImagePath", old.getPath()).commit();
		File photo = File.createTempFile("photo", ".png");
		// A 600 by 600 image in rgb(0, 128, 255), so the saved result can be checked for blue with
		// no red.
		Bitmap picked = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.rgb(0, 128, 255));
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picked.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BackgroundSetting screen = open(BackgroundSetting.class);
		pick(screen, photo);
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
		assertEquals(301, crop.requestCode);
		// The decoded image reaches the crop screen through AppConstant.startBmp; a width of 600
		// shows it was decoded at full size.
		assertEquals(600, AppConstant.startBmp.getWidth());

		CropActivity cropper = open(CropActivity.class);
		cropper.findViewById(R.id.doneBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		// The crop result must have a 10:15 width-to-height ratio within 0.02; a 400 px wide
		// result, for example, would be about 600 px high.
		assertEquals(10f / 15f, AppConstant.endBmp.getWidth() / (float) AppConstant.endBmp.getHeight(), 0.02f);

		// Returning RESULT_OK for request 301 makes the screen save endBmp as a jpg in the folder,
		// replace the stored path and switch to the gallery background.
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		String saved = pref.getString("BgImagePath", "");
		assertTrue(saved.startsWith(AppSetting.destination.getPath()) && saved.endsWith(".jpg"));
		assertTrue(new File(saved).isFile());
		assertFalse(old.exists());
		assertTrue(pref.getBoolean(AppSetting.GALLERY_BG, false));
		assertFalse(pref.getBoolean(AppSetting.APP_BG, true));
		assertTrue(saved.contains("Lanvilin/FlowerClock/"));
		Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.switcher)).getDrawable()).getBitmap();
		// The centre pixel must still read as blue 255 and red 0, within 8 levels, after JPEG
		// compression.
		int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		assertEquals(255, Color.blue(pixel), 8);
		assertEquals(0, Color.red(pixel), 8);
	}

	@Test
	public void failedSaveKeepsThePreviousBackground() throws Exception {
		open(AppSetting.class);
		File folder = AppSetting.destination;
		File old = new File(folder, "old.jpg");
		Files.write(old.toPath(), new byte[] { 1 });
		pref.edit().putString("BgImagePath", old.getPath()).commit();
		BackgroundSetting screen = open(BackgroundSetting.class);
		// As when the process restarts on this screen, before the settings screen sets the folder.
		AppSetting.destination = null;
		// A 10 by 15 crop result; with destination null, the save cannot pick a folder and must
		// fail.
		AppConstant.endBmp = Bitmap.createBitmap(10, 15, Bitmap.Config.ARGB_8888);
		screen.onActivityResult(301, Activity.RESULT_OK, new Intent());
		// The folder is restored before the asserts, so a failing assert does not leave null for
		// later tests.
		AppSetting.destination = folder;
		assertTrue(old.exists());
		// The old file and its stored path survive the failed save, and a toast reports the
		// failure.
		assertEquals(old.getPath(), pref.getString("BgImagePath", ""));
		assertEquals("Image could not be saved..", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreadableImageGivesAToast() throws Exception {
		File text = File.createTempFile("notes", ".txt");
		Files.write(text.toPath(), "not an image".getBytes("UTF-8"));
		BackgroundSetting screen = open(BackgroundSetting.class);
		pick(screen, text);
		assertEquals("Image could not be loaded..", ShadowToast.getTextOfLatestToast());
		// An undecodable file starts no crop screen and stores no path.
		assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
		assertFalse(pref.contains("BgImagePath"));
	}

	@Test
	public void dialTapSavesItsPosition() {
		DialSetting screen = open(DialSetting.class);
		GridView grid = screen.findViewById(R.id.gridView);
		assertEquals(8, grid.getAdapter().getCount());
		View dial = grid.getAdapter().getView(7, null, grid);
		// Position 7 shows flower_8, so dial N sits at position N minus 1.
		assertEquals(R.drawable.flower_8, resId(((ImageView) dial).getDrawable()));
		grid.performItemClick(dial, 7, 7);
		// The 0-based position is stored, and the screen closes after the tap.
		assertEquals(7, pref.getInt(AppSetting.CURRENT_DIAL, -1));
		assertTrue(screen.isFinishing());
	}

	/** Opens the colour dialog, touches the picker at (fx, fy) of its size and presses the button. */
	static int pickColor(Activity screen, float fx, float fy, int button) {
		click(root(screen), "Color");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Idling lets the dialog lay out, so the picker has a size before it is touched.
		shadowOf(Looper.getMainLooper()).idle();
		ColorPicker picker = (ColorPicker) AppRun.find(dialog.getWindow().getDecorView(), v -> v instanceof ColorPicker);
		assertTrue(picker.getWidth() > 0);
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at fractions of the picker's full height. ColorPicker maps x to hue
		// and y to brightness over its 85% field, so fy is divided by 0.85 there.
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				picker.getWidth() * fx, picker.getHeight() * fy, 0));
		// The button is pressed after the touch, so the positive button receives the colour under
		// the finger.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return picker.getColor();
	}

	/** Opens the typeface dialog, taps the row and presses OK or Cancel. */
	static void pickTypeface(Activity screen, int row, boolean ok) {
		click(root(screen), "Typeface");
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.typefacelv);
		// 21 rows: "Default" followed by font1.ttf to font20.ttf.
		assertEquals(21, list.getAdapter().getCount());
		// Row r is clicked with id r plus 1, matching the ids the screens give their items.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row + 1);
		dialog.findViewById(ok ? R.id.btok : R.id.btcancel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void dateOverlaySettings() {
		DateSetting screen = open(DateSetting.class);
		CheckBox show = screen.findViewById(R.id.chkdisplaydate);
		assertTrue(show.isChecked());
		assertEquals(R.drawable.checked, resId(show.getButtonDrawable()));
		show.performClick();
		assertFalse(pref.getBoolean(AppSetting.DISPLAY_DATE, true));
		assertEquals(R.drawable.uncheck2, resId(show.getButtonDrawable()));

		TextView preview = screen.findViewById(R.id.txtPreview);
		// fx 0.66 gives hue 237.6 and fy 0.2 gives brightness 1 − 0.2/0.85 ≈ 0.765, roughly rgb(0,
		// 8, 195): blue above 150, red below 100.
		int picked = pickColor(screen, 0.66f, 0.2f, DialogInterface.BUTTON_POSITIVE);
		assertNotEquals(Color.WHITE, picked);
		assertTrue(Color.blue(picked) > 150 && Color.red(picked) < 100);
		assertEquals(picked, pref.getInt(AppSetting.DATE_COLOR, 0));
		assertEquals(picked, preview.getCurrentTextColor());
		// Touching elsewhere and pressing the negative button must leave the saved colour
		// unchanged.
		pickColor(screen, 0.1f, 0.1f, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(picked, pref.getInt(AppSetting.DATE_COLOR, 0));

		// Row 3 is font3.ttf because row 0 is "Default".
		pickTypeface(screen, 3, true);
		assertEquals("font3.ttf", pref.getString(AppSetting.DATE_TYPEFACE, null));
		assertNotEquals(Typeface.DEFAULT, preview.getTypeface());
		// Cancel after tapping row 5 keeps font3.ttf saved.
		pickTypeface(screen, 5, false);
		assertEquals("font3.ttf", pref.getString(AppSetting.DATE_TYPEFACE, null));
	}

	@Test
	public void nameOverlaySettings() {
		NameSetting screen = open(NameSetting.class);
		CheckBox show = screen.findViewById(R.id.chkdisplayname);
		TextView preview = screen.findViewById(R.id.txtPreview);
		assertTrue(show.isChecked());
		assertEquals("Sweety", preview.getText().toString());
		assertEquals(Color.BLACK, preview.getCurrentTextColor());
		show.performClick();
		assertFalse(pref.getBoolean(AppSetting.DISPLAY_NAME, true));
		assertEquals(R.drawable.uncheck2, resId(show.getButtonDrawable()));
		((EditText) screen.findViewById(R.id.edtName)).setText("Rosa");
		// The text watcher saves on every change, so setText alone stores and previews the new
		// name.
		assertEquals("Rosa", pref.getString(AppSetting.NAME_STRING, null));
		assertEquals("Rosa", preview.getText().toString());
		// fx 0 and fy 0.5 give hue 0 at brightness about 0.41, a dark red near rgb(105, 0, 0).
		int picked = pickColor(screen, 0.0f, 0.5f, DialogInterface.BUTTON_POSITIVE);
		assertEquals(picked, pref.getInt(AppSetting.NAME_COLOR, 0));
		assertEquals(picked, preview.getCurrentTextColor());
		pickTypeface(screen, 20, true);
		assertEquals("font20.ttf", pref.getString(AppSetting.NAME_TYPEFACE, null));
		pickTypeface(screen, 0, false);
		assertEquals("font20.ttf", pref.getString(AppSetting.NAME_TYPEFACE, null));
		// A fresh screen reads the unticked flag back.
		assertFalse(open(NameSetting.class).<CheckBox>findViewById(R.id.chkdisplayname).isChecked());
	}

	@Test
	public void otherSettingsSaveTheirFlagsAndOpenPosition() {
		GeneralSetting screen = open(GeneralSetting.class);
		CheckBox hand = screen.findViewById(R.id.chkdisplayhand);
		CheckBox battery = screen.findViewById(R.id.chkdisplaybattery);
		assertTrue(hand.isChecked());
		assertFalse(battery.isChecked());
		// The hand box starts ticked although no value is stored, so the screen's default for that
		// key is true.
		assertFalse(pref.contains(AppSetting.DISPLAY_HAND_SEC_KEY));
		hand.performClick();
		battery.performClick();
		assertFalse(pref.getBoolean(AppSetting.DISPLAY_HAND_SEC_KEY, true));
		assertTrue(pref.getBoolean(AppSetting.DISPLAY_BATTERY, false));
		assertEquals(R.drawable.checked, resId(battery.getButtonDrawable()));
		click(root(screen), "Position");
		assertEquals(ClockPosition.class.getName(), started(screen));
	}

	@Test
	public void clockPositionHighlightsSavesAndBackSavesNothing() {
		ClockPosition screen = open(ClockPosition.class);
		int[] cells = { R.id.pos_1, R.id.pos_2, R.id.pos_3, R.id.pos_4, R.id.pos_5, R.id.pos_6, R.id.pos_7,
				R.id.pos_8, R.id.pos_9 };
		for (int i = 0; i < 9; i++) {
			// With no position saved, only pos_5 (index 4) carries grid_red; resId gives 0 for the
			// other cells.
			assertEquals(i == 4 ? R.drawable.grid_red : 0, resId(screen.findViewById(cells[i]).getBackground()));
		}
		screen.findViewById(R.id.pos_8).performClick();
		// Tapping pos_8 stores 8, and the screen closes.
		assertEquals(8, pref.getInt(AppSetting.CURRENT_DIAL_POSITION, 0));
		assertTrue(screen.isFinishing());

		ClockPosition again = open(ClockPosition.class);
		assertEquals(R.drawable.grid_red, resId(again.findViewById(R.id.pos_8).getBackground()));
		// The earlier highlight is cleared to no background at all, not just to another drawable.
		assertNull(again.findViewById(R.id.pos_5).getBackground());
		again.onBackPressed();
		// Back leaves the stored 8 as it was while still finishing the screen.
		assertEquals(8, pref.getInt(AppSetting.CURRENT_DIAL_POSITION, 0));
		assertTrue(again.isFinishing());
	}
}
