/*
 * Checks how the app starts. With the card present it reaches the main screen on slot 0. A ready
 * SIM in the second slot alone still counts. With no SIM, the splash shows its no-SIM dialog, and
 * declining it opens the main screen with no slot.
 */
package com.lanbemex.cloudsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.dytech.donyeecard.R;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void withTheCardTheSplashReadsTheSlotAndOpensTheDialer() throws Exception {
		MainActivity main = Phone.startMain();
		assertEquals(0, AppUtils.getCurrentSim(main));
		assertTrue(AppUtils.hasSim1);
		// The main screen opens on pager page 2 while selectedTab holds 3; both values are checked
		// as they stand.
		assertEquals(5, main.tabLayout.getTabCount());
		assertEquals(2, main.viewPager.getCurrentItem());
		assertEquals(3, main.selectedTab);
	}

	@Test
	public void aReadySimInTheSecondSlotAloneCounts() throws Exception {
		// prepare is not called here, so only these two SIM states set up the phone for
		// hasReadySim.
		Phone.setSim(0, false);
		Phone.setSim(1, true);
		assertEquals(1, AppUtils.hasReadySim(Phone.app()));
	}

	@Test
	public void withoutSimTheNoSimDialogLeadsToTheMainScreenWithNoSlot() throws Exception {
		Phone.prepare(true);
		// prepare(true) makes slot 0 ready, so it must be undone after prepare for the splash to
		// see no SIM.
		Phone.setSim(0, false);
		Activity splash = Phone.launch();
		Phone.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.no_sim), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(MainActivity.class.getName(), Phone.nextStarted(splash).getComponent().getClassName());
		// -1 is the stored slot when the no-SIM path is taken.
		assertEquals(-1, AppUtils.getCurrentSim(splash));
	}
}
