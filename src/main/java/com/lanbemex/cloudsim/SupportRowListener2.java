package com.lanbemex.cloudsim;

import android.content.Intent;
import android.view.View;

class SupportRowListener2 implements View.OnClickListener {
    final SupportActivity activity;

    SupportRowListener2(SupportActivity supportActivity) {
        this.activity = supportActivity;
    }

    public void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity, HowtoActivity.class).putExtra("type", 1));
    }
}
