/*
 * Process-wide holder for a single shared SimApi and three static flags (SIM ready, slot changing,
 * syncing) that activities read and write. onCreate records the instance and creates the manager.
 * releaseSimManager releases the manager and drops it, after which startSimManager does nothing
 * until createSimManager runs again.
 */
package com.lanbemex.cloudsim;

import android.app.Application;
import android.util.Log;

import com.lanbemex.sim.SimApi;

public class MainApplication extends Application{
	private static SimApi simManager = null;
	private static MainApplication instance;
	private static boolean simReady=false;
	private static boolean slotChanging;
	private static boolean syncing;
	
	public static void setSimReady(boolean b){
		simReady=b;
	}
	
	public static boolean isSimReady(){
		return simReady;
	}
	
	public static void setSlotChanging(boolean b){
		slotChanging=b;
	}
	
	public static boolean isSlotChanging(){
		return slotChanging;
	}
	
	public static void setSyncing(boolean b){
		syncing=b;
	}
	
	public static boolean isSyncing(){
		return syncing;
	}
	
	public static SimApi getSimManager(){
		return simManager;
	}
	
	public static MainApplication getInstance(){
		return instance;
	}
	
	public static void releaseSimManager(){
		if (simManager != null ) {
			simManager.release();
			simManager = null;
		}
	}
	
	/**
	 * Overwrites the field without releasing a manager that is already there.
	 */
	public void createSimManager(){
        simManager = new SimApi(this);
	}
	
	/**
	 * Starts a connect attempt; with no manager it does nothing.
	 */
	public void startSimManager(){
		if(simManager!=null){
			simManager.startConnect();
		}
	}
	
	@Override
	public void onCreate() {
		Log.e("CloudSim","MainApplication onCreate");
		super.onCreate();
		// instance is set before the manager is created, so getInstance works for any code that
		// runs from here on.
		instance=this;
		createSimManager();
	}

}
