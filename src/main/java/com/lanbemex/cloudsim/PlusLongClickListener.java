package com.lanbemex.cloudsim;

import android.view.View;

/**
 * Long-pressing the 0 key appends "+", as with international prefixes.
 */
class PlusLongClickListener implements View.OnLongClickListener {
			
			final DialerFragment fragment;
			
			PlusLongClickListener(DialerFragment fragment){
				this.fragment = fragment;
			}
			@Override
			public boolean onLongClick(View v) {
				String phoneNo = fragment.phoneNumberText.getText().toString();
				fragment.phoneNumberText.setText(phoneNo + "+");
				
				if (!fragment.phoneNumberText.getText().toString().equals("")) 
					fragment.deleteButton.setVisibility(View.VISIBLE);
				else 
					fragment.deleteButton.setVisibility(View.GONE);
					
				// Returning true consumes the press, so the key's own click does not also append 0.
				return true;
			}
		}
