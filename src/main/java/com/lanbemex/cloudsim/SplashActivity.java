/*
 * Startup screen. It makes sure the shared SimApi exists, registers itself as the listener and
 * starts a connect attempt. On a successful switch event it opens MainActivity after two seconds;
 * otherwise it shows a no-SIM dialog whose button is handled by CloseAppListener. checkSimState
 * records which slots are ready in AppUtils, then queries status through SimReadyCallback, or
 * opens MainActivity at once when there is no manager.
 */
package com.lanbemex.cloudsim;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dytech.donyeecard.R;
import com.lanbemex.sim.CardUtils;
import com.lanbemex.sim.SimApi;
import com.lanbemex.sim.SimSwitchListener;

public class SplashActivity extends Activity implements SimSwitchListener {

    private Handler handler = new Handler();
	private SimApi simManager;
	
	private void initSimManager(){
		simManager=MainApplication.getSimManager();
		// The field is null only after releaseSimManager, so the manager is created again here.
		if(simManager==null){
			MainApplication.getInstance().createSimManager();
			simManager = MainApplication.getSimManager();
		}
		
		simManager.setListener(this);
		MainApplication.getInstance().startSimManager();
	}
	
	private void showErrorDialog(String message){
		new AlertDialog.Builder(this)
		.setMessage(message)
		.setNegativeButton(android.R.string.ok, new CloseAppListener(this))
		.create()
		.show();
	}
	
	private void openMainDelayed(){
        handler.postDelayed(new ShowMainTask(this), 2000);
	}
	
	final void checkSimState(){
		int state=CardUtils.getSimReadyState(this);
		Log.e("Splash","sim state="+state);
        // state is a bit mask: bit 0 marks slot 1 ready and bit 1 marks slot 2. For example, 3
        // sets both flags, but only the subscriber ID is saved, and only when slot 1 is set.
        if((state&1)==1){
        	AppUtils.hasSim1=true;
        	TelephonyManager man=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        	AppUtils.saveImsi(this, man.getSubscriberId());
        }
        if((state&2)==2){
        	AppUtils.hasSim2=true;
        }
        
		if(simManager!=null){
			simManager.queryStatus(new SimReadyCallback(this));
		}else{
			// -1 is the no-slot value, which applySimSlot treats as nothing to change.
			AppUtils.setCurrentSim(this, -1);
			openMainActivity();
		}
	}
	
	final void openMainActivity(){
    	Intent intent = new Intent();
    	intent.setClass(this,MainActivity.class);
    	startActivity(intent);
        // finish removes the splash, so Back from MainActivity does not return to it.
        finish();
	}
	
	@Override
	public void onSwitch(boolean connected){
		Log.e("CloudSim","sim ready="+connected);
		if(connected){
			openMainDelayed();
		}else{
			showErrorDialog(getString(R.string.no_sim));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppUtils.setCurrentSim(this, -1);
        initSimManager();
	}
	
	@Override
	public void onDestroy(){
		// Drops the pending ShowMainTask, so MainActivity cannot open after the splash is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
