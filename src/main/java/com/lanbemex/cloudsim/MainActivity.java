/*
 * Main tabbed screen: a TabLayout of five custom tabs sits over a CustomViewPager whose four pages
 * come from TabPagerAdapter, and the pager opens on page 2. The screen listens to the shared
 * SimApi from MainApplication. On a switch event it either loads the subscriber ID or calls
 * tryBeginSetup, which queries SIM status through SimPickListener. Page fragments are looked up by
 * the tag FragmentPagerAdapter gives them, "android:switcher:" plus the pager id plus the page
 * index, and then cast to the fragment class each method expects. Recent calls live in a
 * RecentRecordStore that is opened in onCreate and closed in onDestroy, and startDialing pairs a
 * SwitchTask thread with a 60 second timeout task.
 */
package com.lanbemex.cloudsim;

import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dytech.donyeecard.R;
import com.lanbemex.sim.SimApi;
import com.lanbemex.sim.SimSwitchListener;

public class MainActivity extends AppCompatActivity implements SimSwitchListener{
	SimApi simManager=null;
	private Handler handler=new Handler();
	private RecentRecordStore helper;
	private TelephonyManager telephonyManager;
	/**
	 * While true, onCreateOptionsMenu hides both the delete and the search actions.
	 */
	private boolean loading;
	boolean setupRunning=false;
	private int previousSlot;
	private int currentSlot;
	private String lastImsi;
	private String[] tabTitles={"Recents","Contacts","slimduet","Dialer","Setup"};
	/**
	 * The tab order here is the display order; index 2 gets the main colour and is also the page
	 * the pager opens on.
	 */
	private int[] tabTitleIds={R.string.tab_0,R.string.tab_1,R.string.tab_4,R.string.tab_2,R.string.tab_3};
	private int[] tabIcons={R.drawable.tab_icon_selector_0,R.drawable.tab_icon_selector_1,R.drawable.tab_icon_selector_5,R.drawable.tab_icon_selector_2,R.drawable.tab_icon_selector_3};

	/**
	 * Returns true only when it starts a new status query; while setupRunning is true, calls
	 * return false and query nothing, and nothing in this class sets the flag back to false.
	 */
	public boolean tryBeginSetup(){
		Log.e("MainActivity","setupSimPosition="+setupRunning);
		if(setupRunning){
			return false;
		}
		setupRunning=true;
		simManager.queryStatus(new SimPickListener(this));
		return true;
	}
	
	@Override
	public void onSwitch(boolean connected){
		Log.e("MainActivity","sim ready="+connected);
		// SIM readiness is cleared on every switch event, whether it reports connected or not.
		MainApplication.setSimReady(false);
		if(connected){
			// A connection cancels the timeout task that startDialing posted.
			handler.removeCallbacks(timeoutTask);
			loadImsi();
		}else{
			tryBeginSetup();
		}
	}
	
	/**
	 * When connected but a setup is already running, only the dialer page is refreshed; when not
	 * connected, it asks MainApplication to start a connect attempt.
	 */
	final void checkSimSetup(){
		if(simManager.isConnected()){
			boolean started=tryBeginSetup();
			if(!started){
				resetDialpad();
			}
		}else{
			MainApplication.getInstance().startSimManager();
		}
	}
	
	private void loadImsi(){
		String imsi=telephonyManager.getSubscriberId();
		Log.e("MainActivity","imsi="+imsi);
		// The subscriber ID is read before setup starts and is saved even when tryBeginSetup
		// declines to start.
		tryBeginSetup();
		AppUtils.saveImsi(this, imsi);
	}
	
	/**
	 * Slot -1, or the slot that is already current, only refreshes the dialer. Any other slot is
	 * stored, the dialer is updated, the new subscriber ID is saved and a pending number is
	 * dialled with slot 0. Both paths clear the slot-changing flag.
	 */
	final void applySimSlot(int slot){
		if(slot==-1||AppUtils.getCurrentSim(this)==slot){
			resetDialpad();
			MainApplication.setSlotChanging(false);
			return;
		}
		AppUtils.setCurrentSim(this, slot);
		updateDialpad();
		AppUtils.saveImsi(this, telephonyManager.getSubscriberId());
		callWithSlot(0);
		MainApplication.setSlotChanging(false);
	}
	private MarkerInterface callback;
	private int[] backPressCounts;
	/**
	 * Posted by startDialing with a 60 s delay; it is removed when a connection arrives or the
	 * activity is destroyed.
	 */
	Runnable timeoutTask=new MainInitTask(this);
	

	private void initTabs() {
		tabLayout=(TabLayout) findViewById(R.id.tabs);
		// Each tab gets its own inflated tab_item view holding an icon and a title; only the third
		// title is recoloured.
		for(int i=0;i<tabIcons.length;i++){
			tabLayout.addTab(tabLayout.newTab());
			View view = getLayoutInflater().inflate(R.layout.tab_item, null);
			((ImageView)view.findViewById(R.id.icon)).setImageResource(tabIcons[i]);
			((TextView)view.findViewById(R.id.text)).setText(tabTitleIds[i]);
			if(i==2){
				((TextView)view.findViewById(R.id.text)).setTextColor(getResources().getColor(R.color.main_color));
			}
			tabLayout.getTabAt(i).setCustomView(view);
		}
		// One back-press counter per pager page, indexed by getCurrentItem and starting at 0.
		backPressCounts = new int[4];
		viewPager = (CustomViewPager) findViewById(R.id.vpPager);
		// Four pager pages, while the loop above added five tabs.
		pagerAdapter= new TabPagerAdapter(getSupportFragmentManager(), 4);
		viewPager.setAdapter(pagerAdapter);
		setupListeners();
		// Both listeners are installed before this page change and the following tab selection, so
		// they receive both.
		viewPager.setCurrentItem(2);
		tabLayout.getTabAt(selectedTab).select();
	}
	
	final void showExitDialog(){
		new AlertDialog.Builder(this)
		.setMessage(R.string.leavapp)
		.setNegativeButton(android.R.string.cancel, null)
		.setPositiveButton(android.R.string.ok, new SlimDuetInstallListener(this))
		.create()
		.show();
	}
	

	FragmentPagerAdapter pagerAdapter;
	CustomViewPager viewPager;
	TabLayout tabLayout;
	int selectedTab=3;

	private void setupListeners() {
		getSupportActionBar().hide();
		tabLayout.setOnTabSelectedListener(new TabSelectListener(this));
		viewPager.addOnPageChangeListener(new PageChangeListener(this));
	}

	public Cursor queryCalls(long start, long end) {
		return helper.queryBetween(start, end);
	}


	/**
	 * Dials the number that AppUtils saved, if any, and then clears it, so a later call does not
	 * dial the same number again.
	 */
	public void callWithSlot(int slot){
		Log.v("MainActivity","call Phone with slot="+slot);
		String phone=AppUtils.getCallNumber(this);
		if(!TextUtils.isEmpty(phone)){
			AppUtils.dialWithSim(this, phone, slot);
			AppUtils.saveCallNumber(this, null);
		}
	}
	
	/**
	 * SwitchTask runs on a new thread. If no connection event removes timeoutTask first,
	 * MainInitTask runs on this handler's thread after 60 s.
	 */
	public void startDialing(int slot,String phone){
		(new Thread(new SwitchTask(this,slot,phone))).start();
		handler.postDelayed(timeoutTask, 60000);
	}
	
	public void setCallback(MarkerInterface i){
		callback=i;
	}

	public void filterFragment(String queryText) {

		// FragmentPagerAdapter tag of the current page
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.vpPager + ":" + viewPager.getCurrentItem());
		if (fragment != null) {
			// The cast requires the current page to hold a ContactsFragment.
			ContactsFragment cf = (ContactsFragment) fragment;
			cf.scrollToContact(queryText);
		}
	}

	public void saveCall(String phone,int slot){
		// Null or empty numbers are not stored.
		if(!TextUtils.isEmpty(phone))helper.insert(phone,slot);
	}

	public int getBackPressCount(int pos){
		// pos must be a page index from 0 to 3, the size of backPressCounts.
		return backPressCounts[pos];
	}
	
	public void decrementBackPressCount(){
		backPressCounts[viewPager.getCurrentItem()]--;
	}
	
	public void setPaging(boolean b){
		viewPager.setPagingEnabled(b);
	}

	public void resetDialpad(){
		// Acts only when the dialer page is showing; the fragment found by the tag is then used as
		// a DialerFragment.
		if(viewPager.getCurrentItem() == 2) {
			String tagd = "android:switcher:" + R.id.vpPager + ":"	+ viewPager.getCurrentItem();
			DialerFragment df = (DialerFragment) getSupportFragmentManager().findFragmentByTag(tagd);
			df.refreshSimPos();
		}
	}
	
	public void deleteCall(int id){
		helper.deleteById(id);
	}
	
	public void clearHistory(){
		helper.clearAll();
	}
	
	/**
	 * Reached from the delete action, which the menu shows only on page 0, so the page's fragment
	 * is cast to RecentFragment.
	 */
	public void confirmDeleteAll(){
		String tag = "android:switcher:" + R.id.vpPager + ":" + viewPager.getCurrentItem();
		RecentFragment rf = (RecentFragment) getSupportFragmentManager().findFragmentByTag(tag);
		rf.confirmDeleteAll();
	}

	
	
	public void updateDialpad(){
		String tag = "android:switcher:" + R.id.vpPager + ":" + viewPager.getCurrentItem();
		Log.e("MainActivity","fragment tag="+tag);
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		// Unlike resetDialpad, a missing fragment is only logged here.
		if(fragment!=null){
			if(viewPager.getCurrentItem() == 2) {
				DialerFragment df = (DialerFragment) fragment;
				df.onCardStateChanged();
			}
		}else{
			Log.e("MainActivity","fragment is null");
		}
	}
	
	public boolean isDialpadShown(){
		return viewPager.getCurrentItem()==2;
	}

	public void keypadClick(View v){
		// Forwards a keypad view click to the current page's fragment, cast to DialerFragment.
		String tagd = "android:switcher:" + R.id.vpPager + ":"+ viewPager.getCurrentItem();
		DialerFragment df = (DialerFragment) getSupportFragmentManager().findFragmentByTag(tagd);
		df.keypadClick(v);
	}
	
	@Override
	public void onBackPressed(){
		// Each press first lowers the current page's counter. From 0, the first press reads -1 and
		// finishes the activity, unless a page 0 or 1 fragment returns false from
		// handleBackPressed. In that case that fragment's back stack is popped instead. No shown
		// code raises the counters again.
		decrementBackPressCount();
		String tag = "android:switcher:" + R.id.vpPager + ":"+ viewPager.getCurrentItem();
		Fragment f=getSupportFragmentManager().findFragmentByTag(tag);
		int count=getBackPressCount(viewPager.getCurrentItem());
		boolean handleHere=true;
		if((viewPager.getCurrentItem()==0||viewPager.getCurrentItem()==1)&&f!=null){
			WebPageFragment fragment=(WebPageFragment)f;
			handleHere=fragment.handleBackPressed();
		}
		if(count<0&&handleHere){
			finish();
		}else{
			// The pop is skipped when the page's fragment has no view.
			if(f!=null&&f.getView()!=null)f.getFragmentManager().popBackStack();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("MainActivity","onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		simManager=MainApplication.getSimManager();
		// Registering here routes the manager's switch events to onSwitch.
		simManager.setListener(this);
		initTabs();
        helper = new RecentRecordStore(this);
		helper.open();
		// Starting with loading true keeps both menu actions hidden.
		loading = true;
		previousSlot=-1;
		currentSlot=-1;
		lastImsi="";
		telephonyManager=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		this.getMenuInflater().inflate(R.menu.main_menu, menu);
		final MenuItem deleteAction = menu.findItem(R.id.action_delete);
		MenuItem searchAction = menu.findItem(R.id.action_search);
		// SRC_IN keeps the icon's shape and replaces its colour with red.
		deleteAction.getIcon().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
		setupSearchView(searchAction);
		if (loading) {
			deleteAction.setVisible(false);
			searchAction.setVisible(false);
		} else {
			// Page 0 shows only delete and page 1 only search; other pages keep whatever
			// visibility the menu resource gives.
			if(viewPager.getCurrentItem() == 0) {
				searchAction.setVisible(false);
				deleteAction.setVisible(true);
				
			} else if(viewPager.getCurrentItem() == 1) {
				deleteAction.setVisible(false);
				searchAction.setVisible(true);
			}
		}
		return true;
	}


	private void setupSearchView(MenuItem searchItem) {
		SearchView searchView = (SearchView)  MenuItemCompat.getActionView(searchItem);
		searchView.setIconifiedByDefault(true);

		searchView.setOnQueryTextListener( new MainSearchQueryListener(this));
		searchView.setOnCloseListener(new MainSearchCloseListener(this));
	}

	@Override
	public void onDestroy(){
		Log.e("MainActivity","onDestroy");
		// Closing the store, removing the timeout and clearing the listener stop later callbacks
		// from reaching this activity.
		helper.close();
		handler.removeCallbacks(timeoutTask);
		if(simManager!=null)simManager.setListener(null);
		// Disconnects the shared SIM manager for the whole process, unless the activity is only
		// recreated (a rotation) and takes it over; later screens must create it again.
		if(!isChangingConfigurations())MainApplication.releaseSimManager();
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_delete:
			confirmDeleteAll();
			return true;
		case R.id.action_search:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onPause(){
		Log.e("MainActivity","onPause");
		super.onPause();
		
	}
	
	@Override
	public void onResume(){
		Log.e("MainActivity","onResume");
		super.onResume();
	}
	
}
