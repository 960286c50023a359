/*
 * Handles the OK button of the SIM settings dialog. It saves the entered name and, for indexes
 * below 2, the CF number. It then refreshes the matching title in the fragment's view from
 * storage.
 */
package com.lanbemex.cloudsim;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dytech.donyeecard.R;

class SimNameSaveListener implements DialogInterface.OnClickListener {
    private final EditText cfNumberInput;
    final SetupFragment fragment;
    private final EditText nameInput;
    private final int simIndex;

    SimNameSaveListener(SetupFragment setupFragment, EditText nameInput, int simIndex, EditText cfNumberInput) {
        this.fragment = setupFragment;
        this.nameInput = nameInput;
        this.simIndex = simIndex;
        this.cfNumberInput = cfNumberInput;
    }

    public void onClick(DialogInterface dialog, int which) {
        // A blank name leaves the stored name untouched, so the refresh below shows the previous
        // or default name.
        if (!TextUtils.isEmpty(this.nameInput.getText().toString())) {
            AppUtils.setSimName(this.fragment.activity, this.simIndex, this.nameInput.getText().toString());
        }
        // Index 2 has no CF field. For indexes 0 and 1 an empty entry is saved too, replacing any
        // earlier number.
        if (this.simIndex < 2) {
            String cfNumberString = this.cfNumberInput.getText().toString();
            AppUtils.setCfNumber(this.fragment.activity, this.simIndex, cfNumberString);
        }
        // Each index refreshes its own row title: 0 is sim1, 1 is ksim and 2 is sim2.
        switch (this.simIndex) {
            case 0:
                ((TextView) this.fragment.rootView.findViewById(R.id.sim1_title)).setText(AppUtils.getSimName(this.fragment.activity, 0));
                return;
            case 1:
                ((TextView) this.fragment.rootView.findViewById(R.id.ksim_title)).setText(AppUtils.getSimName(this.fragment.activity, 1));
                return;
            case 2:
                ((TextView) this.fragment.rootView.findViewById(R.id.sim2_title)).setText(AppUtils.getSimName(this.fragment.activity, 2));
                return;
            default:
                return;
        }
    }
}
