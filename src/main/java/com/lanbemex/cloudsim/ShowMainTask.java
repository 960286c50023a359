/*
 * Runnable that, when run, has the splash activity check SIM state.
 */
package com.lanbemex.cloudsim;

class ShowMainTask implements Runnable {
    final SplashActivity activity;

    ShowMainTask(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    public void run() {
        this.activity.checkSimState();
    }
}
