/*
 * Support screen that makes two rows of its layout clickable. Clicks on the first go to a
 * CardHowtoListener and clicks on the second to an AppHowtoListener, each built with this
 * activity.
 */
package com.lanbemex.cloudsim;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dytech.donyeecard.R;

public class SupportActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
		View tv=findViewById(R.id.row4_content1);
		tv.setClickable(true);
		tv.setOnClickListener(new CardHowtoListener(this));
		tv=findViewById(R.id.row4_content2);
		tv.setClickable(true);
		tv.setOnClickListener(new AppHowtoListener(this));
	}
	
}
