/*
 * Dials a contact's number when its entry is clicked, picks the slot from the AppUtils SIM flags,
 * and then records the call through the activity.
 */
package com.lanbemex.cloudsim;

import android.view.View;

class ContactClickListener implements View.OnClickListener {
			final ContactsAdapter adapter;
			private final NamedNumber phoneEntry;
		
			ContactClickListener(ContactsAdapter adapter, NamedNumber phoneEntry){
				this.adapter = adapter;
				this.phoneEntry = phoneEntry;
			}
			@Override
			public void onClick(View v) {
				
				// The slot stays 0 when neither SIM flag is set; with only the second SIM it
				// becomes 2. The saved call uses getCurrentSim, not this slot.
				int slot = 0;
				if ( AppUtils.hasSim1 )
					slot = AppUtils.getCurrentSim(adapter.context);
				else if ( AppUtils.hasSim2 )
					slot = 2;
				
				AppUtils.dialWithSim(adapter.context, phoneEntry.number, slot);
				((MainActivity)adapter.context).saveCall(phoneEntry.number, AppUtils.getCurrentSim(adapter.context));
			}
		};
