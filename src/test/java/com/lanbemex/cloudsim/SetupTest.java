/*
 * Drives the setup tab of MainActivity under Robolectric and checks where its rows lead: the SIM
 * name and forwarding dialog, the hotline, support and online-service screens, and the web
 * screen's file input. Each test calls start first, which opens the main screen and keeps the
 * setup fragment's view. open then clicks a row, takes the intent that click recorded and builds
 * the started activity from it, so deeper screens are reached one hop at a time. Main-looper idles
 * follow steps whose effects may be posted rather than run at once.
 */
package com.lanbemex.cloudsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dytech.donyeecard.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {
	private MainActivity main;
	private View setup;

	private void start() throws Exception {
		main = Phone.startMain();
		main.tabLayout.getTabAt(4).select();
		// The idle lets the work posted by the tab selection run, so the setup fragment has a view
		// when it is read on the next line.
		shadowOf(Looper.getMainLooper()).idle();
		setup = SetupFragment.instance.getView();
	}

	/**
	 * Clicks the row and starts the activity that the click asked for.
	 */
	private static <T extends Activity> T open(Activity from, View row, Class<T> type) {
		row.performClick();
		// getNextStartedActivity removes the intent it returns, so each click's intent can be
		// taken only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// setup() takes the built activity through create, start, resume and visible, so its views
		// exist when it is returned.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void theNameAndForwardingDialogSavesBothAndShowsTheName() throws Exception {
		start();
		// Before any edit the first SIM's title shows the default SIM1 string.
		assertEquals(main.getString(R.string.SIM1), ((TextView) setup.findViewById(R.id.sim1_title)).getText());
		setup.findViewById(R.id.sim1_layout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.sim_name)).setText("Work");
		((EditText) dialog.findViewById(R.id.cf_number)).setText("13700000000");
		// The positive button saves both fields, and the idle runs any work the click posted
		// before the title is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Work", ((TextView) setup.findViewById(R.id.sim1_title)).getText());
		// Slot index 0 is where the first SIM's name and forwarding number are stored.
		assertEquals("Work", AppUtils.getSimName(main, 0));
		assertEquals("13700000000", AppUtils.getCfNumber(main, 0));
		// The version line is the vername format string filled with "1.0".
		assertEquals(String.format(main.getString(R.string.vername), "1.0"), ((TextView) setup.findViewById(R.id.vername)).getText());
	}

	@Test
	public void hotlineRowsDialTheirNumbers() throws Exception {
		start();
		HotlineActivity hotline = open(main, setup.findViewById(R.id.hotline_layout), HotlineActivity.class);
		hotline.findViewById(R.id.global_layout).performClick();
		// The global row is checked only by its tel: URI; the next row's intent is checked for
		// ACTION_CALL as well.
		assertEquals("tel:+861012345678", shadowOf(hotline).getNextStartedActivity().getDataString());
		hotline.findViewById(R.id.chinese_layout).performClick();
		Intent call = shadowOf(hotline).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01012345678", call.getDataString());
	}

	@Test
	public void supportRowsOpenTheHowtoPagersWithADotPerPage() throws Exception {
		start();
		SupportActivity support = open(main, setup.findViewById(R.id.support_layout), SupportActivity.class);
		// Each pair holds the picture expected on a guide's first page and the id of the support
		// row that opens that guide.
		int[][] pictures = { { R.drawable.howto_card1, R.id.row4_content1 }, { R.drawable.howto_app1, R.id.row4_content2 } };
		for (int[] expected : pictures) {
			HowtoActivity howto = open(support, support.findViewById(expected[1]), HowtoActivity.class);
			CustomViewPager pager = (CustomViewPager) howto.findViewById(R.id.vpager);
			// Both guides have three pages, and the first page's dot row holds one dot per page.
			assertEquals(3, pager.getAdapter().getCount());
			View page = pager.getChildAt(0);
			assertEquals(expected[0], shadowOf(((ImageView) page.findViewById(R.id.howtoimg)).getDrawable()).getCreatedFromResId());
			LinearLayout dots = (LinearLayout) page.findViewById(R.id.poslayout);
			assertEquals(3, dots.getChildCount());
			// getCreatedFromResId gives the resource a drawable was made from; the first dot's
			// drawable differs from the second's.
			assertEquals(R.drawable.cc, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
			assertEquals(R.drawable.nc, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void onlineServiceOpensTheWebScreenWhoseScriptBridgeRunsAndReturns() throws Exception {
		start();
		WebViewActivity web = open(main, setup.findViewById(R.id.onlinecs_layout), WebViewActivity.class);
		assertEquals(main.getString(R.string.onlinecs), ((TextView) web.findViewById(R.id.headertitle)).getText());
		assertTrue(shadowOf(web.webView).getLastLoadedUrl().endsWith("language=en"));
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.webView.getSettings().getMixedContentMode());
		// The bridge is fetched under the name "cloudsimAPI" it was registered with on the
		// WebView, then called as page script would call it.
		WebViewHelper bridge = (WebViewHelper) shadowOf(web.webView).getJavascriptInterface("cloudsimAPI");
		bridge.runJavascript("done()");
		// The idle runs what runJavascript may have posted before the last evaluated script is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("done()", shadowOf(web.webView).getLastEvaluatedJavascript());
		bridge.returnToMain();
		shadowOf(Looper.getMainLooper()).idle();
		// returnToMain both starts MainActivity and finishes the web screen.
		assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		assertTrue(web.isFinishing());
	}

	/**
	 * Open-mode file chooser parameters with the given accept types and capture flag; the title,
	 * filename hint and createIntent all return null.
	 */
	private static WebChromeClient.FileChooserParams accepting(boolean capture, String... types) {
		return new WebChromeClient.FileChooserParams() {
			public int getMode() {
				return MODE_OPEN;
			}

			public String[] getAcceptTypes() {
				return types;
			}

			public boolean isCaptureEnabled() {
				return capture;
			}

			public CharSequence getTitle() {
				return null;
			}

			public String getFilenameHint() {
				return null;
			}

			public Intent createIntent() {
				return null;
			}
		};
	}

	@Test
	public void theWebScreensFileInputFallsBackToTheChooserAndHandsBackThePhoto() throws Exception {
		start();
		WebViewActivity web = open(main, setup.findViewById(R.id.onlinecs_layout), WebViewActivity.class);
		WebChromeClient chrome = shadowOf(web.webView).getWebChromeClient();
		List<Uri[]> chosen = new ArrayList<>();
		// chosen::add is the callback that receives the picked URIs; both an image and a video
		// request are expected to open a chooser intent.
		chrome.onShowFileChooser(web.webView, chosen::add, accepting(true, "image/*"));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(web).getNextStartedActivity().getAction());
		chrome.onShowFileChooser(web.webView, chosen::add, accepting(true, "video/*"));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(web).getNextStartedActivity().getAction());

		// Where the camera app took the photo into its file, it answers with no data.
		chosen.clear();
		web.photoPath = "file:/pictures/img_1.jpg";
		web.videoPath = "file:/pictures/vdo_1.mp4";
		// Request code 1 with RESULT_OK and null data hands the stored photo path back as a
		// one-element URI array.
		web.onActivityResult(1, Activity.RESULT_OK, null);
		assertEquals(Uri.parse(web.photoPath), chosen.get(0)[0]);
		// A cancelled result passes nothing more to the callback, so the list keeps its single
		// entry.
		web.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertEquals(1, chosen.size());
	}
}
