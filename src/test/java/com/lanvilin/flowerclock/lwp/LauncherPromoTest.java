/*
 * Robolectric tests of the launcher screen's promo grid against a local promo server from a JUnit
 * rule. launch sets the fetch link before setup, and grid waits for the ad area to turn visible
 * before handing back the GridView. The tests check that the grid shows distinct apps other than
 * this one, even when fewer remain after filtering. They also check that nothing loads offline,
 * that a tap asks before opening the store page (or the web page when no store app resolves), and
 * that back opens the exit screen.
 */
package com.lanvilin.flowerclock.lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvilin.exit.ExitActivity;
import com.lanvilin.exit.LinkClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import promostub.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherPromoTest {
	/**
	 * The app's own package, which each test expects the grid to leave out.
	 */
	static final String SELF = "com.lanvilin.flowerclock.lwp";
	@Rule
	public AppRun.Promo promo = new AppRun.Promo();

	static MainActivity launch(String link) {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		// Set before setup, so the fetch started on creation uses this address.
		controller.get().link = link;
		return controller.setup().get();
	}

	static GridView grid(MainActivity main) throws Exception {
		View area = main.findViewById(R.id.home_staticad_layout);
		// The test waits for the ad area to turn visible and takes that as the sign that the
		// fetched apps are in the grid.
		assertTrue(AppRun.waitFor(() -> area.getVisibility() == View.VISIBLE));
		return main.findViewById(R.id.gridView1);
	}

	@Test
	public void gridShowsTwoDistinctOtherApps() throws Exception {
		MainActivity main = launch(promo.url("apps/firstpage.php"));
		assertEquals("Loading Ad...", ShadowToast.getTextOfLatestToast());
		assertTrue(main.findViewById(R.id.adView) instanceof com.google.android.gms.ads.AdView);
		assertEquals(AppConstant.mainTypeface, ((TextView) main.findViewById(R.id.title)).getPaint().getTypeface());
		GridView grid = grid(main);
		// Expects two cells from the served apps, neither being this app and both distinct.
		assertEquals(2, grid.getAdapter().getCount());
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < 2; i++) {
			String pkg = ((LinkClass.AdData) grid.getAdapter().getItem(i)).getPackage_name();
			assertNotEquals(SELF, pkg);
			assertTrue(pkg.startsWith("com.example."));
			shown.add(pkg);
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(((LinkClass.AdData) grid.getAdapter().getItem(i)).getApp_name(),
					((TextView) cell.findViewById(R.id.appname)).getText().toString());
			// The data file gives no icon address: the loader's options show icon128 instead.
			assertEquals(R.drawable.icon128, AppRun.resId(((android.widget.ImageView) cell.findViewById(R.id.appicon)).getDrawable()));
		}
		assertEquals(2, shown.size());
	}

	@Test
	public void fewerAppsThanPicksShowsWhatIsLeftAfterFilteringItself() throws Exception {
		File data = File.createTempFile("promo", ".tsv");
		// Two rows, one of them this app; after filtering only com.example.only is left, fewer
		// than the two cells the grid shows otherwise.
		Files.write(data.toPath(), ("apps/firstpage.php\tSelf\tme\t" + SELF + "\t\n"
				+ "apps/firstpage.php\tOnly\tone\tcom.example.only\t\n").getBytes("UTF-8"));
		PromoServer small = PromoServer.start(data);
		// This test runs its own server on the small data file, stopped in finally even when an
		// assert fails.
		try {
			GridView grid = grid(launch(small.url("apps/firstpage.php")));
			assertEquals(1, grid.getAdapter().getCount());
			assertEquals("com.example.only", ((LinkClass.AdData) grid.getAdapter().getItem(0)).getPackage_name());
		} finally {
			small.stop();
		}
	}

	@Test
	public void offlineMakesNoRequestAndKeepsTheAreaHidden() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = launch(promo.url("apps/firstpage.php"));
		// waitFor gets 1 s and must time out: the area never turns visible and no ad data arrives.
		assertFalse(AppRun.waitFor(() -> main.findViewById(R.id.home_staticad_layout).getVisibility() == View.VISIBLE
				|| !main.arrAdData.isEmpty(), 1000));
	}

	static Dialog tapFirst(MainActivity main, GridView grid) {
		// performItemClick calls the grid's item listener directly; the confirmation dialog it
		// opens is the latest dialog.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void tapAsksThenOpensTheStoreOrTheWebPage() throws Exception {
		MainActivity main = launch(promo.url("apps/firstpage.php"));
		GridView grid = grid(main);
		LinkClass.AdData app = (LinkClass.AdData) grid.getAdapter().getItem(0);
		Dialog dialog = tapFirst(main, grid);
		assertEquals(app.getApp_name(), ((TextView) dialog.findViewById(R.id.dialog_clear_txt_header)).getText().toString());
		assertEquals("Are you sure you want to open " + app.getApp_name() + " in Play Store?",
				((TextView) dialog.findViewById(R.id.dialog_clear_txt_message)).getText().toString());
		dialog.findViewById(R.id.dialog_clear_btn_yes).performClick();
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=" + app.getPackage_name()), market.getData());
		// Yes also dismisses the dialog after starting the store intent.
		assertFalse(dialog.isShowing());

		// No activity takes market: links, only the web page: the http Play page is started.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackage_name()));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
		tapFirst(main, grid).findViewById(R.id.dialog_clear_btn_yes).performClick();
		assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());

		Dialog no = tapFirst(main, grid);
		no.findViewById(R.id.dialog_clear_btn_no).performClick();
		assertFalse(no.isShowing());
		// No starts nothing; the earlier starts were already taken by getNextStartedActivity, so
		// null here means this tap added none.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void backOpensTheExitScreen() {
		MainActivity main = launch(promo.url("apps/firstpage.php"));
		// Back starts the exit screen and finishes the launcher.
		main.onBackPressed();
		assertEquals(ExitActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
