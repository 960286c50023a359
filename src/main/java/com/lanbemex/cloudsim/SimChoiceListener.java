package com.lanbemex.cloudsim;

import android.content.DialogInterface;

/**
 * Records the chosen item index. Despite the field name, it is the action choice, not a slot.
 */
class SimChoiceListener implements DialogInterface.OnClickListener {
			
			final DialerFragment fragment;
			
			SimChoiceListener(DialerFragment fragment){
				this.fragment = fragment;
			}
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				fragment.selectedSlot = which;
			}
		}
