/*
 * On the dialog button, stores -1 as the current SIM, the value getCurrentSim treats as unset,
 * then opens the main activity.
 */
package com.lanbemex.cloudsim;

import android.content.DialogInterface;

class CloseAppListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    CloseAppListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppUtils.setCurrentSim(this.activity, -1);
        this.activity.openMainActivity();
    }
}
