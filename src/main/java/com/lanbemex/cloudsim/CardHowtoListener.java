/*
 * Opens HowtoActivity with extra "type" 0 when clicked; AppHowtoListener opens the same screen
 * with type 1.
 */
package com.lanbemex.cloudsim;

import android.content.Intent;
import android.view.View;

class CardHowtoListener implements View.OnClickListener {
    final SupportActivity activity;

    CardHowtoListener(SupportActivity supportActivity) {
        this.activity = supportActivity;
    }

    public void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity, HowtoActivity.class).putExtra("type", 0));
    }
}
