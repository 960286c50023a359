/*
 * OK button of the two-item switch dialog. It hands the slot and the fragment's current
 * selectedAction to handleSwitchAction, which opens the forwarding dialog for 0, switches for 1
 * and ignores other values.
 */
package com.lanbemex.cloudsim;

import android.content.DialogInterface;
import android.util.Log;

class SwitchOkListener implements DialogInterface.OnClickListener {
				
			final DialerFragment fragment;
			private final int slot;
			
			SwitchOkListener(DialerFragment fragment, int slot){
				this.fragment = fragment;
				this.slot = slot;
			}
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Log.e(fragment.TAG, "click switch ok");
				fragment.handleSwitchAction(this.slot, fragment.selectedAction);
			}
		}
