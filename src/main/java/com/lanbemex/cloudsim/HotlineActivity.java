/*
 * Hotline screen: it sets the header title and makes two rows clickable, and each row dials a
 * fixed number through AppUtils.dialWithSim on slot 0.
 */
package com.lanbemex.cloudsim;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dytech.donyeecard.R;

public class HotlineActivity extends Activity implements View.OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotline);
		TextView ttl=(TextView) findViewById(R.id.headertitle);
		ttl.setText(R.string.hotline);
		View tv=findViewById(R.id.global_layout);
		// The activity itself is the listener for both rows; onClick tells them apart by view id,
		// so a new row needs both a listener here and a case there.
		tv.setClickable(true);
		tv.setOnClickListener(this);
		tv=findViewById(R.id.chinese_layout);
		tv.setClickable(true);
		tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An unmatched id leaves the number empty, and dialWithSim still receives it.
		String phone="";
		switch(v.getId()){
		case R.id.global_layout:
			phone="+861012345678";
			break;
		case R.id.chinese_layout:
			phone="01012345678";
			break;
		}
		AppUtils.dialWithSim(this, phone, 0);
	}
	
	

}
