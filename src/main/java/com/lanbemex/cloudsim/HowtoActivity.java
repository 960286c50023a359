/*
 * Shows three how-to images in a swipeable pager, choosing the image set from the integer extra
 * "type" in the launching intent.
 */
package com.lanbemex.cloudsim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dytech.donyeecard.R;

import java.util.ArrayList;
import java.util.List;

public class HowtoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_howto);

		Intent intent = getIntent();
		// A missing extra defaults to 0, which selects the card images; any other value selects
		// the app images.
		int type = intent.getIntExtra("type", 0);
		setupPager(type);
	}

	private void setupPager(int type) {
		// The cast requires the vpager view in activity_howto to be a CustomViewPager; its
		// constructor leaves paging enabled.
		CustomViewPager vp = (CustomViewPager) findViewById(R.id.vpager);
		List<Integer> pics = new ArrayList<Integer>();
		if(type==0){
			pics.add(R.drawable.howto_card1);
			pics.add(R.drawable.howto_card2);
			pics.add(R.drawable.howto_card3);
		}else{
			pics.add(R.drawable.howto_app1);
			pics.add(R.drawable.howto_app2);
			pics.add(R.drawable.howto_app3);
		}
		HowtoPagerAdapter adapter = new HowtoPagerAdapter(this, this, pics);
		vp.setAdapter(adapter);
	}

}
