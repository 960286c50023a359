/*
 * Cancel button of the switch choice dialog: it dismisses the dialog and resets selectedAction to
 * -1, a value handleSwitchAction ignores.
 */
package com.lanbemex.cloudsim;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
			
			final DialerFragment fragment;
			
			DialogCancelListener(DialerFragment fragment){
				this.fragment = fragment;
			}
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 dialog.dismiss();
				 fragment.selectedAction = -1;
			}
		}
