package com.lanbemex.cloudsim;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dytech.donyeecard.R;

import java.util.List;

/**
 * Pager for the how-to screens; each element of images must be an Integer drawable resource id,
 * and the page count equals the list size.
 */
class HowtoPagerAdapter extends PagerAdapter {
	final HowtoActivity activity;
	private Context context = null; 
    private List images; 

    public HowtoPagerAdapter(HowtoActivity activity, Context context, List images) { 
        this.activity = activity;
        this.context = context; 
        this.images = images; 
    } 

    @Override 
    public void destroyItem(ViewGroup container, int position, Object object) { 
    	// Remove the page when swipe it
        container.removeView((RelativeLayout) object); 
    } 

    @Override 
    public int getCount() { 
        // Also sets the number of indicator dots, since every page draws one dot per image.
        return images.size(); 
    } 

    @Override 
    public Object instantiateItem(ViewGroup container, int position) { 
    	// Inflate the page layout
    	View view = LayoutInflater.from(context).inflate(R.layout.howto_image, container, false); 
    	
        // Find the page image id of this page layout
    	ImageView imageView = (ImageView) view.findViewById(R.id.howtoimg); 
    	
    	// Set the page image
        imageView.setImageResource((Integer) images.get(position)); 
          
        // Find the layout for image position
        LinearLayout l = (LinearLayout) view.findViewById(R.id.poslayout); 
        
        // Build the position images
        for (int i = 0; i < images.size(); i++) {
	        // Each dot is 18dp square with 3dp padding on the left and right.
	        ImageView iv = new ImageView(context);
	          
	        // Set the size
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	        			AppUtils.dpToPx(context, 18f),
	        			AppUtils.dpToPx(context, 18f));
	        iv.setLayoutParams(lp);
	        iv.setPadding(AppUtils.dpToPx(context, 3f), 0, 
	        		AppUtils.dpToPx(context, 3f), 0);
	        
	        if(i==position){ 
	        	// Set the colored dot image for the current position of page
	            iv.setImageResource(R.drawable.cc); 
	        }else{ 
	        	// Set the darker dot image 
	        	iv.setImageResource(R.drawable.nc); 
	        } 
	        l.addView(iv);
        } 
          
        // Add the view to container
        container.addView(view); 
        
        return view; 
    } 
    
    @Override 
    public boolean isViewFromObject(View view, Object object) { 
        // Pages are keyed by the inflated view itself, which is why destroyItem can remove the
        // object directly.
        return view == object; 
    } 
}
