/*
 * OK button of the plain switch dialog: it switches the fragment to the stored slot through
 * doSwitch, with no forwarding number.
 */
package com.lanbemex.cloudsim;

import android.content.DialogInterface;

class SwitchConfirmListener implements DialogInterface.OnClickListener {
		
			final DialerFragment fragment;
			private final int slot;
			
			SwitchConfirmListener(DialerFragment fragment, int slot){
				this.fragment = fragment;
				this.slot = slot;
			}
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				fragment.doSwitch(this.slot, null);
			}
		}
