package com.lanbemex.cloudsim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone around the app in the tests: its SIMs, permissions and packages, and a main looper run
 * together with the app's own threads.
 */
public final class Phone {
	public static final String SMARTCARD_SERVICE = "org.simalliance.openmobileapi.service";

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Grants the manifest's permissions, makes SIM 1 ready and installs the smartcard service when
	 * the card is wanted; clears what the screens keep in statics between runs.
	 */
	public static void prepare(boolean card) throws Exception {
		// Statics outlive a single test, so each start clears them first.
		DialerFragment.instance = null;
		SetupFragment.instance = null;
		AppUtils.hasSim1 = false;
		AppUtils.hasSim2 = false;
		MainApplication.setSimReady(false);
		MainApplication.setSlotChanging(false);
		MainApplication.setSyncing(false);
		PackageManager pm = app().getPackageManager();
		shadowOf(app()).grantPermissions(pm.getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		setSim(0, true);
		if (card) {
			install(SMARTCARD_SERVICE);
		}
	}

	public static void setSim(int slot, boolean ready) {
		shadowOf(app().getSystemService(TelephonyManager.class)).setSimState(slot,
				ready ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
	}

	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	/**
	 * Runs the main looper, 100 ms of its clock at a time, while the app's threads go on, until the
	 * condition holds or 10 s have passed; returns the condition.
	 */
	public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
		boolean result = done.getAsBoolean();
		// At most 500 rounds: 50 s of looper clock and about 10 s of real sleep. The condition is
		// checked once before the first round.
		for (int i = 0; i < 500 && !result; i++) {
			// The real sleep lets the app's own threads run; idling the looper alone doesn't
			// advance them.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			result = done.getAsBoolean();
		}
		return result;
	}

	/**
	 * Runs the main looper and the app's threads for a second of the looper's clock.
	 */
	public static void settle() throws InterruptedException {
		runUntil(new BooleanSupplier() {
			private int steps;

			@Override
			public boolean getAsBoolean() {
				// True on the 11th call (the first check plus 10 rounds), so exactly 1 s of looper
				// time.
				return steps++ == 10;
			}
		});
	}

	/**
	 * Launches the manifest's launcher activity.
	 */
	public static Activity launch() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
	}

	/**
	 * Runs the looper until the activity starts another one, and returns that one's intent.
	 */
	public static Intent nextStarted(Activity activity) throws InterruptedException {
		Intent[] next = new Intent[1];
		// Gives null if nothing is started within runUntil's limit.
		runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Starts the app with the card and returns the main screen that the splash opens.
	 */
	public static MainActivity startMain() throws Exception {
		prepare(true);
		// Only the intent is taken from the splash; MainActivity is built anew from it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(launch())).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * Recreates the main screen, as a rotation does, and returns the new one.
	 */
	public static MainActivity rotate(MainActivity main) {
		main.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// The new screen is the resumed MainActivity that isn't the old one; null if there is
		// none.
		for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
			if (activity instanceof MainActivity && activity != main) {
				return (MainActivity) activity;
			}
		}
		return null;
	}
}
