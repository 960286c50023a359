/*
 * Builds the settings tab: SIM rows chosen by the detected SIM flags, plus support, hotline and
 * online service entries and the app version. Tapping a SIM row opens a dialog to rename that SIM
 * and, for indexes 0 and 1, to set its CF number. SimNameSaveListener saves these values and
 * writes the name back into the row title. The sim1 row maps to index 0, ksim to 1 and sim2 to 2,
 * the same indexes AppUtils uses in its keys.
 */
package com.lanbemex.cloudsim;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dytech.donyeecard.R;

public class SetupFragment extends RootFragment implements View.OnClickListener {
    /**
     * Shared instance returned by getInstance; onDestroy resets it to null so that a later call
     * creates a new fragment.
     */
    public static SetupFragment instance;
    /**
     * Set in onCreateView before initViews runs, because every AppUtils lookup there uses it as
     * the context; SimNameSaveListener also reads it.
     */
    FragmentActivity activity;
    View rootView;

    private void showCfDialog(int simIndex) {
        // Inflated with no parent, because the dialog supplies its own container.
        View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.name_cfnumber_dialog, null);
        ((TextView) dialogView.findViewById(R.id.sim_name_title)).setText(AppUtils.getSimName(this.activity, simIndex));
        EditText simNameInput = (EditText) dialogView.findViewById(R.id.sim_name);
        simNameInput.setText(AppUtils.getSimName(this.activity, simIndex));
        TextView cfTitle = (TextView) dialogView.findViewById(R.id.cf_title);
        EditText cfNumberInput = (EditText) dialogView.findViewById(R.id.cf_number);
        cfNumberInput.setHint(String.format(getString(R.string.cfHint), AppUtils.getSimName(this.activity, simIndex)));
        cfNumberInput.setText(AppUtils.getCfNumber(this.activity, simIndex));
        // Index 2 has no CF number, so its title and field are hidden; SimNameSaveListener
        // likewise saves a CF number only below index 2.
        if (simIndex == 2) {
            cfTitle.setVisibility(View.GONE);
            cfNumberInput.setVisibility(View.GONE);
        }
        // Cancel has no listener and only closes the dialog, so nothing is saved.
        new AlertDialog.Builder(this.activity).setView(dialogView).setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, new SimNameSaveListener(this, simNameInput, simIndex, cfNumberInput)).create().show();
    }

    public static SetupFragment getInstance() {
        if(instance == null) {
            instance = new SetupFragment();
        }

        return instance;
    }

    private void initViews() {
        ((TextView) this.rootView.findViewById(R.id.headertitle)).setText(R.string.setuptitle);
        if (AppUtils.hasSim1) {
            View sim1Layout = this.rootView.findViewById(R.id.sim1_layout);
            sim1Layout.setClickable(true);
            sim1Layout.setOnClickListener(this);
            ((TextView) this.rootView.findViewById(R.id.sim1_title)).setText(AppUtils.getSimName(this.activity, 0));
            View ksimLayout = this.rootView.findViewById(R.id.ksim_layout);
            // With no current SIM stored (-1), the ksim row is hidden and gets no click listener;
            // its title is still filled in.
            if (AppUtils.getCurrentSim(this.activity) == -1) {
                ksimLayout.setVisibility(View.GONE);
            } else {
                ksimLayout.setClickable(true);
                ksimLayout.setOnClickListener(this);
            }
            ((TextView) this.rootView.findViewById(R.id.ksim_title)).setText(AppUtils.getSimName(this.activity, 1));
        } else {
            this.rootView.findViewById(R.id.sim1_main_layout).setVisibility(View.GONE);
        }
        if (AppUtils.hasSim2) {
            View sim2Layout = this.rootView.findViewById(R.id.sim2_layout);
            sim2Layout.setClickable(true);
            sim2Layout.setOnClickListener(this);
            ((TextView) this.rootView.findViewById(R.id.sim2_title)).setText(AppUtils.getSimName(this.activity, 2));
        } else {
            this.rootView.findViewById(R.id.sim2_main_layout).setVisibility(View.GONE);
        }
        // With neither SIM present, the no-SIM notice appears and the spacer is removed.
        if (!(AppUtils.hasSim1 || AppUtils.hasSim2)) {
            this.rootView.findViewById(R.id.nosim_layout).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.space1).setVisibility(View.GONE);
        }
        View supportLayout = this.rootView.findViewById(R.id.support_layout);
        supportLayout.setClickable(true);
        supportLayout.setOnClickListener(this);
        View hotlineLayout = this.rootView.findViewById(R.id.hotline_layout);
        hotlineLayout.setClickable(true);
        hotlineLayout.setOnClickListener(this);
        View onlinecsLayout = this.rootView.findViewById(R.id.onlinecs_layout);
        onlinecsLayout.setClickable(true);
        onlinecsLayout.setOnClickListener(this);
        ((TextView) this.rootView.findViewById(R.id.vername)).setText(String.format(getString(R.string.vername), AppUtils.getVersionName(this.activity)));
    }

    /**
     * Dispatches on the tapped view's id; ids without a case are ignored.
     */
    public void onClick(View v) {
        String onlineCsUrl;
        switch (v.getId()) {
            case R.id.hotline_layout:
                startActivity(new Intent(this.activity, HotlineActivity.class));
                return;
            case R.id.ksim_layout:
                showCfDialog(1);
                return;
            case R.id.sim1_layout:
                showCfDialog(0);
                return;
            case R.id.sim2_layout:
                showCfDialog(2);
                return;
            case R.id.support_layout:
                startActivity(new Intent(this.activity, SupportActivity.class));
                return;
            case R.id.onlinecs_layout:
                // Both "zh" and "zh_TW" select the zh page; every other language gets the en page.
                if (AppUtils.getLanguage(this.activity).startsWith("zh")) {
                    onlineCsUrl = "https://webchat.support.example:4433/LeaveMsg/Index?epid=YOUR_EPID&language=zh";
                } else {
                    onlineCsUrl = "https://webchat.support.example:4433/LeaveMsg/Index?epid=YOUR_EPID&language=en";
                }
                // WebViewActivity receives the page address in "url" and its heading in "title".
                startActivity(new Intent(this.activity, WebViewActivity.class).putExtra("url", onlineCsUrl).putExtra("title", getString(R.string.onlinecs)));
                return;
            default:
                return;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.activity_setup, container, false);
        this.activity = getActivity();
        initViews();
        return this.rootView;
    }

    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference makes getInstance build a fresh fragment instead of
        // returning a destroyed one.
        instance = null;
    }
}
