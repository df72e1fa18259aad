/*
 * Robolectric tests of the exit screen against a local promo server that a JUnit rule starts for
 * each test. Each test builds ExitActivity with its two links set before setup, so the fetches
 * made on creation go to that server. AppRun.waitFor then idles the main looper until the list and
 * the fixed ad are filled. The tests check the list contents, the store dialogs, an unreachable
 * server, the offline alert, and the cancel and exit paths.
 */
package com.lanvilin.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvilin.exit.TapToStartActivity.AdData;
import com.lanvilin.flowerclock.lwp.AppRun;
import com.lanvilin.flowerclock.lwp.MainActivity;
import com.lanvilin.flowerclock.lwp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {
	/**
	 * Starts a promo server before each test and stops it after, so each test gets its own URLs.
	 */
	@Rule
	public AppRun.Promo promo = new AppRun.Promo();

	ExitActivity open() {
		return open(promo.url("promo/exit.php"), promo.url("promo/clock/fixed.php"));
	}

	/**
	 * The links are written on the activity before it is created, so the requests made during
	 * setup use these addresses.
	 */
	static ExitActivity open(String exitlink, String fixlink) {
		ActivityController<ExitActivity> controller = Robolectric.buildActivity(ExitActivity.class);
		controller.get().exitlink = exitlink;
		controller.get().fixlink = fixlink;
		return controller.setup().get();
	}

	ExitActivity openFilled() throws Exception {
		ExitActivity exit = open();
		ListView list = exit.findViewById(R.id.listView_new);
		TextView fixName = exit.findViewById(R.id.fix_appname);
		// The list adapter and the fixed-ad name fill in from background work; waitFor idles the
		// main looper until both are present or 10 s pass.
		assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && fixName.length() > 0));
		return exit;
	}

	@Test
	public void listsThreeOtherAppsAndTheFixedAd() throws Exception {
		ExitActivity exit = openFilled();
		ListView list = exit.findViewById(R.id.listView_new);
		// Expects three rows, none of them this app, and all three distinct.
		assertEquals(3, list.getAdapter().getCount());
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < 3; i++) {
			AdData app = (AdData) list.getAdapter().getItem(i);
			assertNotEquals(exit.getPackageName(), app.getPackage_name());
			shown.add(app.getPackage_name());
			android.view.View row = list.getAdapter().getView(i, null, list);
			assertEquals(app.getApp_name(), ((TextView) row.findViewById(R.id.appname)).getText().toString());
			assertEquals(app.getApp_desc(), ((TextView) row.findViewById(R.id.appdescription)).getText().toString());
			// The rating image must come from a drawable resource; a resource id of 0 means it was
			// not made from one.
			assertTrue(shadowOf(((android.widget.ImageView) row.findViewById(R.id.apprating)).getDrawable())
					.getCreatedFromResId() != 0);
		}
		assertEquals(3, shown.size());
		assertEquals("Magic Clock", ((TextView) exit.findViewById(R.id.fix_appname)).getText().toString());
		assertEquals("The featured clock", ((TextView) exit.findViewById(R.id.fix_appdescription)).getText().toString());
	}

	@Test
	public void rowAndFixedAdOpenTheStoreDialog() throws Exception {
		ExitActivity exit = openFilled();
		ListView list = exit.findViewById(R.id.listView_new);
		AdData first = (AdData) list.getAdapter().getItem(0);
		// performItemClick calls the list's item listener directly, which opens the store
		// confirmation dialog as the latest dialog.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(first.getApp_name(), ((TextView) dialog.findViewById(R.id.dialog_clear_txt_header)).getText().toString());
		dialog.findViewById(R.id.dialog_clear_btn_yes).performClick();
		// Yes starts a market: view of the tapped package.
		assertEquals("market://details?id=" + first.getPackage_name(),
				shadowOf(exit).getNextStartedActivity().getDataString());

		exit.findViewById(R.id.fixlink_lay).performClick();
		assertEquals("Are you sure you want to open Magic Clock in Play Store?", ((TextView) ShadowDialog
				.getLatestDialog().findViewById(R.id.dialog_clear_txt_message)).getText().toString());
	}

	@Test
	public void unreachableServerLeavesTheListAndFixedAdEmpty() throws Exception {
		String closed;
		// Port 0 binds a free port, and closing the socket at once leaves an address where
		// connections are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = "http://localhost:" + socket.getLocalPort() + "/";
		}
		ExitActivity exit = open(closed, closed);
		CountDownLatch fetched = new CountDownLatch(1);
		// The wait relies on the fetches running on AsyncTask's serial executor. A task queued
		// after them runs only once they end, and the idle that follows runs their main-thread
		// results.
		AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
		assertTrue(fetched.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		// With nothing fetched, the adapter exists but is empty and the fixed name stays blank.
		assertEquals(0, ((ListView) exit.findViewById(R.id.listView_new)).getAdapter().getCount());
		assertEquals(0, ((TextView) exit.findViewById(R.id.fix_appname)).length());
	}

	@Test
	public void offlineShowsTheAlert() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the connectivity check report offline, so the screen shows
		// the alert.
		shadowOf(cm).setActiveNetworkInfo(null);
		open();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Alert !", shadowOf(alert).getTitle().toString());
		assertEquals("Please Check Internet Connection!!!!", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's dismissal is posted to the main looper, so it is idled before the alert is
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(alert.isShowing());
	}

	@Test
	public void cancelReturnsToTheLauncher() throws Exception {
		ExitActivity exit = openFilled();
		exit.findViewById(R.id.app_exit_img_cancel).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
		assertTrue(exit.isFinishing());
	}

	@SuppressWarnings("removal")
	@Test
	public void exitAndBackEndTheProcess() throws Exception {
		ExitActivity exit = openFilled();
		SecurityManager previous = System.getSecurityManager();
		// Throwing in checkExit turns System.exit into a catchable exception that carries the
		// status. Allowing every other permission lets the rest of the test run.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			// The exit image and the back key go through the same checks; clearing killed
			// processes first keeps the first run's kill from satisfying the second run's
			// assertion.
			for (Runnable end : new Runnable[] { () -> exit.findViewById(R.id.app_img_exit).performClick(),
					exit::onBackPressed }) {
				ShadowProcess.clearKilledProcesses();
				try {
					end.run();
					fail("System.exit was not called");
				} catch (SecurityException expected) {
					assertEquals("exit 0", expected.getMessage());
				}
				// Since the exception stops the handler at System.exit, the kill and finish must
				// both happen before that call for these asserts to pass.
				assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
				assertTrue(exit.isFinishing());
			}
		} finally {
			// Restores the previous manager so the throwing checkExit does not reach later tests.
			System.setSecurityManager(previous);
		}
	}
}
