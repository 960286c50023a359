/*
 * Checks MainActivity's tab bar and pager: which fragment each tab shows, how tab positions map to
 * pager items, the leave tab, rotation and the Back key on web pages. page selects a tab, idles,
 * and finds the shown fragment under the tag FragmentPagerAdapter gives it, built from the pager
 * id and the current item. leaveApp confirms the leave dialog and checks that the activity
 * finishes; the two leave tests differ only in whether a launchable card app is registered with
 * the package manager.
 */
package com.lanbemex.cloudsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.dytech.donyeecard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TabsAndPagesTest {
	private MainActivity main;

	private Fragment page(int tab) {
		main.tabLayout.getTabAt(tab).select();
		shadowOf(Looper.getMainLooper()).idle();
		// The tag is built from the pager's current item, not the tab, because tab positions and
		// pager items differ after tab 2.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + main.viewPager.getCurrentItem());
	}

	private void leaveApp() {
		// Tab 2 has no page; selecting it raises an AlertDialog asking whether to leave the app.
		main.tabLayout.getTabAt(2).select();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.leavapp), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void eachTabShowsItsPage() throws Exception {
		main = Phone.startMain();
		assertTrue(page(0) instanceof WebPageFragment);
		assertEquals(0, main.viewPager.getCurrentItem());
		assertTrue(page(1) instanceof WebPageFragment);
		assertEquals(1, main.viewPager.getCurrentItem());
		// Tab 4 shows pager item 3 and tab 3 shows the dialer, so items after tab 2 sit one lower
		// than their tab.
		assertTrue(page(4) instanceof SetupFragment);
		assertEquals(3, main.viewPager.getCurrentItem());
		assertTrue(page(3) instanceof DialerFragment);
		// The custom tab views' selected state follows the tab chosen, not only the pager.
		assertTrue(main.tabLayout.getTabAt(3).getCustomView().isSelected());
		assertFalse(main.tabLayout.getTabAt(4).getCustomView().isSelected());
		// Setting pager item 3 selects tab 4, so the mapping also holds from the pager side.
		main.viewPager.setCurrentItem(3);
		assertEquals(4, main.tabLayout.getSelectedTabPosition());
	}

	@Test
	public void aRotationKeepsTheCardConnectedAndRestoresTheWebPages() throws Exception {
		main = Phone.rotate(Phone.startMain());
		// The card connection is reached through MainApplication, not the activity, and is
		// expected to stay connected after the activity is rebuilt.
		assertTrue(MainApplication.getSimManager().isConnected());
		WebPageFragment personal = (WebPageFragment) page(1);
		assertEquals(main.getString(R.string.personal), ((TextView) personal.getView().findViewById(R.id.headertitle)).getText());
		assertEquals("http://www.provider.example/wx/grzx.html", shadowOf(personal.webView).getLastLoadedUrl());
	}

	@Test
	public void theLeaveTabOpensTheDownloadPageWhereTheCardAppIsMissing() throws Exception {
		main = Phone.startMain();
		leaveApp();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertTrue(next.getDataString().startsWith("https://www.download.example/"));
	}

	@Test
	public void theLeaveTabOpensTheCardAppWhereItIsInstalled() throws Exception {
		ComponentName cardApp = new ComponentName("com.dytech.slimduet", "com.dytech.slimduet.Main");
		// Both the activity and a MAIN/LAUNCHER filter are registered before the main screen
		// starts, so the card app resolves as launchable.
		shadowOf(Phone.app().getPackageManager()).addActivityIfNotPresent(cardApp);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(Phone.app().getPackageManager()).addIntentFilterForActivity(cardApp, launcher);
		main = Phone.startMain();
		leaveApp();
		assertEquals(cardApp, shadowOf(main).getNextStartedActivity().getComponent());
	}

	@Test
	public void webPagesShowTheirTitleAndAddressAndBackGoesBackFirst() throws Exception {
		main = Phone.startMain();
		WebPageFragment personal = (WebPageFragment) page(1);
		assertEquals(main.getString(R.string.personal), ((TextView) personal.getView().findViewById(R.id.headertitle)).getText());
		assertEquals("http://www.provider.example/wx/grzx.html", shadowOf(personal.webView).getLastLoadedUrl());

		WebPageFragment payment = (WebPageFragment) page(0);
		assertEquals(main.getString(R.string.paymenttitle), ((TextView) payment.getView().findViewById(R.id.headertitle)).getText());
		WebView web = payment.webView;
		assertEquals("http://www.provider.example/wx/leadpage.html", shadowOf(web).getLastLoadedUrl());
		// Two history entries let the WebView go back once.
		shadowOf(web).pushEntryToHistory("http://www.provider.example/wx/leadpage.html");
		shadowOf(web).pushEntryToHistory("http://www.provider.example/wx/next.html");
		// The first Back steps back in the web page and keeps the activity; the second is expected
		// to finish it.
		main.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
