package com.lanvilin.flowerclock.lwp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (see README): starts the activity that the manifest's launcher entry resolves to, with
 * the promo stand-in serving, then the wallpaper service's engine, and draws one frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Rule
	public AppRun.Promo promo = new AppRun.Promo();

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		System.out.println("launcher: " + launcher.getName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch);
		MainActivity main = (MainActivity) controller.get();
		main.link = promo.url("apps/firstpage.php");
		controller.setup();
		View area = main.findViewById(R.id.home_staticad_layout);
		AppRun.waitFor(() -> area.getVisibility() == View.VISIBLE);
		GridView grid = main.findViewById(R.id.gridView1);
		for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			System.out.println("promo grid: " + ((TextView) cell.findViewById(R.id.appname)).getText());
		}

		ResolveInfo info = context.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName()), 0).get(0);
		WallpaperService service = (WallpaperService) Robolectric.buildService(
				Class.forName(info.serviceInfo.name).asSubclass(WallpaperService.class)).create().get();
		WallpaperService.Engine engine = service.onCreateEngine();
		AppRun.BitmapHolder holder = AppRun.attach(engine, 480, 800);
		Bitmap frame = AppRun.frame(engine, holder);
		try (FileOutputStream out = new FileOutputStream("target/start-frame.png")) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wallpaper frame: target/start-frame.png");
	}
}
