/*
 * Runs the app on a simulated phone that draws with native graphics. The phone has every
 * permission the app requests, SIM slot 0 ready and the smartcard service package installed. The
 * launcher activity is built, and the main looper is pumped until that activity starts another
 * one. Each of the two screens is then drawn to a PNG, and the reached screen and card slot are
 * printed.
 */
package com.lanbemex.cloudsim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part: a phone with SIM 1 ready and a smartcard service, on which the app is started
 * from its launcher activity and run until its splash screen opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(0, TelephonyManager.SIM_STATE_READY);
		PackageInfo service = new PackageInfo();
		service.packageName = "org.simalliance.openmobileapi.service";
		shadowOf(pm).installPackage(service);

		Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		Intent next = null;
		// Each round sleeps 20 ms of real time so the app's own threads can work, then advances
		// the looper's clock by 100 ms. At most 100 rounds run, so the wait ends after about 2 s
		// of real time or 10 s of looper time.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(splash).getNextStartedActivity();
		}
		screenshot(splash);
		Activity reached = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		screenshot(reached);
		System.out.println("Reached " + reached.getClass().getSimpleName() + "; the card reported slot " + AppUtils.getCurrentSim(app));
	}

	private static void screenshot(Activity activity) throws Exception {
		View view = activity.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly 480 by 800 before drawing, so the
		// bitmap of the same size is fully covered.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		// The file is named after the activity's simple name inside target, so each run overwrites
		// the previous picture.
		try (FileOutputStream out = new FileOutputStream(new File("target", activity.getClass().getSimpleName() + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
