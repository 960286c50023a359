/*
 * Dialog click handler that, whichever button was pressed, launches the slimduet package when
 * installed, or otherwise views its download URL.
 */
package com.lanbemex.cloudsim;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class SlimDuetInstallListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	SlimDuetInstallListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		if(AppUtils.isPackageInstalled(activity, "com.dytech.slimduet")){
			// Launch slimduet if it's installed
			AppUtils.launchPackage(activity, "com.dytech.slimduet");
		} else {
			// Go to websites to download slimduet
			activity.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://www.download.example/webapp/download/?appId=APP_ID&version=&osType=android&lang=zh")));
		}
		// Runs in both branches, so the activity closes after launching the app or after opening
		// the download page.
		activity.finish();
	}
}
