/*
 * Positive button of the forwarding dialog. A non-empty entry is stored as the slot's forwarding
 * number and then passed to doSwitch. An empty entry does nothing beyond the dialog closing, as
 * button clicks do by default.
 */
package com.lanbemex.cloudsim;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

class ForwardInputListener implements DialogInterface.OnClickListener {
			
			final DialerFragment fragment;
			private final EditText text;
			private final int slot;
			
			ForwardInputListener(DialerFragment fragment, EditText text, int slot){
				this.fragment = fragment;
				this.text = text;
				this.slot = slot;
			}
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				String number = text.getText().toString();
				if ( !TextUtils.isEmpty(number) ){
					
					
					AppUtils.setCfNumber(fragment.context, slot, number);
					fragment.doSwitch(slot, number);
				}
			}
		}
