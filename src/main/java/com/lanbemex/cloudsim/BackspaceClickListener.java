/*
 * Deletes the last character of the dialer's number field on each click, then shows the delete
 * button while text remains and hides it once the field is empty.
 */
package com.lanbemex.cloudsim;

import android.view.View;

class BackspaceClickListener implements View.OnClickListener {
			final DialerFragment fragment;
			
			BackspaceClickListener(DialerFragment fragment){
				this.fragment = fragment;
			}
			@Override
			public void onClick(View v) {
				String currentPhoneNo = fragment.phoneNumberText.getText().toString();
				// An empty field is left alone, and the button's visibility is not touched.
				if ( currentPhoneNo.length() > 0 ){
					String newPhoneNumber =  currentPhoneNo.substring(0, currentPhoneNo.length()-1);
					fragment.phoneNumberText.setText(newPhoneNumber);
					
					if (!fragment.phoneNumberText.getText().toString().equals(""))
						fragment.deleteButton.setVisibility(View.VISIBLE);
					else
						fragment.deleteButton.setVisibility(View.GONE);
				}
			}
		}
