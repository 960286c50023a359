package com.lanbemex.cloudsim;

import android.content.DialogInterface;

/**
 * Records the chosen item index: the action choice, not a slot.
 */
class ActionChoiceListener implements DialogInterface.OnClickListener {
			
			final DialerFragment fragment;
			
			ActionChoiceListener(DialerFragment fragment){
				this.fragment = fragment;
			}
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped item's list position; it is only stored here for the
				// fragment to read later.
				fragment.selectedAction = which;
			}
		}
