/*
 * A RecyclerView with a section index strip near its right edge. The adapter must implement
 * SectionIndexProvider (the casts fail otherwise), and it supplies a map from section title to
 * list position. buildSections sorts the titles and places the strip using the view's size. This
 * happens on the first draw after an adapter or size change. onTouchEvent then turns presses and
 * drags over the strip into scrollToPosition calls. The public fields hold the strip geometry, the
 * current section and the drag state. On finger up a FastScrollHandler is scheduled. Touch
 * handling stays ordinary until setFastScroll(true) is called.
 */
package com.lanbemex.cloudsim;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class FastScrollRecyclerView extends RecyclerView {
	/**
	 * Sizes are in dp, and buildSections multiplies them by the display density; for example, 18
	 * dp at density 2.0 gives a touchWidth of 36 px.
	 */
	public static int sideBarWidthDp = 18;
	public static int itemHeightDp = 12;
	public float touchWidth;
	public float itemHeight;
	/**
	 * Cleared by setAdapter and onSizeChanged, so the next onDraw rebuilds the strip. It stays
	 * false while the adapter or its index is null, which makes every draw retry.
	 */
	private boolean indexBuilt;
	public String[] sections;
	public float barLeft;
	public float barTop;
	private Context context;
	public String currentSection;
	public boolean dragging;
	private boolean fastScrollEnabled;
	private Handler hideHandler;

	public FastScrollRecyclerView(Context context) {
		super(context);
		indexBuilt=false;
		dragging=false;
		fastScrollEnabled=false;
		this.context=context;
	}
	
	public FastScrollRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		indexBuilt=false;
		dragging=false;
		fastScrollEnabled=false;
		this.context=context;
	}
	
	public FastScrollRecyclerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		indexBuilt=false;
		dragging=false;
		fastScrollEnabled=false;
		this.context=context;
	}
	
	private void buildSections(){
		SectionIndexProvider indexProvider=(SectionIndexProvider)getAdapter();
		if(indexProvider!=null){
			HashMap<String,Integer> indexer=indexProvider.getSectionIndex();
			if(indexer!=null){
				Set<String> set=indexer.keySet();
				// Sorting uses the String natural order, so the strip order does not depend on the
				// map's iteration order; for example, keys B, A and # give #, A, B.
				ArrayList<String> titleList=new ArrayList<String>(set);
				Collections.sort(titleList);
				sections=new String[titleList.size()];
				int n=0;
				for(String key:titleList){
					sections[n]=key;
					n++;
				}
				DisplayMetrics dm=context.getResources().getDisplayMetrics();
				touchWidth=sideBarWidthDp*dm.density;
				itemHeight=itemHeightDp*dm.density;
				// Puts the strip's left edge 1.2 strip widths inside the right padding; for
				// example, width 1080, padding 0 and touchWidth 36 give barLeft 1036.8.
				barLeft=(getWidth()-getPaddingRight())-(float)(1.2*touchWidth);
				// Centres the strip vertically; for example, height 1600, itemHeight 24 and 26
				// sections give (1600-624)/2 = 488. When the sections are taller than the view the
				// result is negative, and the next line clamps it to 4.
				barTop=(float)(((getHeight())-itemHeight*sections.length)/2.0);
				if(barTop<4)barTop=4;
				Log.e("FastScrollRecycleViewer","sx="+barLeft+",sy="+barTop);
				indexBuilt=true;
			}
		}
	}
	
	@Override
	public void onDraw (Canvas canvas){
		// Built lazily on the first draw because getWidth and getHeight are zero before layout,
		// and again after the adapter or the size changes.
		if(!indexBuilt)buildSections();
		super.onDraw(canvas);
	}
	
	@Override
	public void setAdapter(Adapter adapter){
		super.setAdapter(adapter);
		sections=null;
		indexBuilt=false;
	}
	
	@Override
	protected void onSizeChanged(int w,int h,int oldw,int oldh){
		super.onSizeChanged(w,h,oldw,oldh);
		indexBuilt=false;
	}
	
	/**
	 * Picks the section at y, clamped to the first or last, and scrolls to its first position.
	 */
	private void jumpToSectionAt(float y){
		// For example, barTop 488, itemHeight 24 and y 530 give floor(42/24) = 1, which is the
		// second section.
		int index=(int)Math.floor((y-barTop)/itemHeight);
		if(index<0)index=0;
		if(index>=sections.length)index=sections.length-1;
		currentSection=sections[index];
		dragging=true;
		int pos=0;
		HashMap<String,Integer> indexer=((SectionIndexProvider)getAdapter()).getSectionIndex();
		// The lookup uses the upper-cased title; when that key is absent, pos stays 0 and the list
		// scrolls to the top.
		if(indexer.containsKey(currentSection.toUpperCase())){
			pos=indexer.get(currentSection.toUpperCase());
		}
		scrollToPosition(pos);
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		boolean result;
		// Without sections (no index yet, or not drawn yet) the list scrolls as usual.
		if(!fastScrollEnabled||sections==null){
			result=super.onTouchEvent(event);
		}else{
			final float x=event.getX();
			final float y=event.getY();
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// A touch counts as on the strip when x is no further left than one strip width
				// before barLeft and y lies within the strip's height; nothing bounds x on the
				// right.
				if(x<(barLeft-touchWidth)
						||y<(barTop)||y>(barTop+itemHeight*sections.length)){
					result=super.onTouchEvent(event);
				}else{
					jumpToSectionAt(y);
					result=true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Once a drag has started, moves anywhere keep jumping, so the finger can leave
				// the strip without falling back to list scrolling.
				if(!dragging&&(x<(barLeft-touchWidth)
						||y<(barTop)||y>(barTop+itemHeight*sections.length))){
					result=super.onTouchEvent(event);
				}else{
					jumpToSectionAt(y);
					result=true;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Lifting the finger schedules the handler 100 ms later; dragging is not cleared
				// in this branch.
				hideHandler=new FastScrollHandler(this);
				hideHandler.sendEmptyMessageDelayed(0, 100);
				if(x<(barLeft-touchWidth)
						||y<(barTop)||y>(barTop+itemHeight*sections.length)){
					result=super.onTouchEvent(event);
				}else{
					result=true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// Only cancel clears dragging directly, and it still passes the event to the list.
				dragging=false;
				result=super.onTouchEvent(event);
				break;
			// Any other action code is consumed here and never reaches the list.
			default:
				result=true;
				break;
			}
		}
		return result;
	}

	public void setFastScroll(boolean enabled){
		fastScrollEnabled=enabled;
	}
	
}
