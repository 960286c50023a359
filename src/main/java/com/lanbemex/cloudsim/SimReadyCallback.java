/*
 * Stores the reported SIM position as the current SIM, then has the splash activity open the main
 * screen.
 */
package com.lanbemex.cloudsim;

import com.lanbemex.sim.SimPositionListener;

class SimReadyCallback implements SimPositionListener {
    final SplashActivity activity;

    SimReadyCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    public void onPosition(int position) {
        AppUtils.setCurrentSim(this.activity, position);
        this.activity.openMainActivity();
    }
}
