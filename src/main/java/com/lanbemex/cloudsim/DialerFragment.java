/*
 * Dial pad screen: key taps append to a number field, and the call button can be tapped to call on
 * slot 0 or dragged sideways to ask for a switch to the other SIM slot. A drag that ends in the
 * left or right edge zone opens a dialog. Depending on an AppUtils check, the dialog either
 * confirms a plain switch or offers forwarding-and-switch or switch, and confirmed choices lead to
 * doSwitch. doSwitch shows a spinning waiting icon and hands the slot to the activity.
 * onCreateView finds every view the other methods use, and the activity is reached through casts
 * to MainActivity.
 */
package com.lanbemex.cloudsim;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dytech.donyeecard.R;

public class DialerFragment extends RootFragment implements View.OnTouchListener {

	/**
	 * Created lazily by getInstance and cleared in onDestroy, so the next getInstance call builds
	 * a fresh fragment.
	 */
	public static DialerFragment instance = null;
	
	TextView phoneNumberText;
	View deleteButton;

	private View rootView;
	Context context;

	private ImageView ballView;
	/**
	 * Distance from the button's left edge to the finger at touch down. It is subtracted from
	 * later X values so the button keeps the same spot under the finger.
	 */
	private float touchOffset;
	/**
	 * Button X at touch down, used to measure the drag distance and to put the button back on
	 * cancel.
	 */
	private float dragStartX;
	/**
	 * True from a touch down on the switch button until the matching up or cancel; move and up
	 * events do nothing while it is false.
	 */
	private boolean dragging;

	private ImageView waitingView;

	private View switchButton;

	private View secondCallView;

	private TextView sim1Text;

	private TextView sim2Text;

	private View callView;

	private ImageView sim2CallView;

	/**
	 * Finger X limits for a move that keep the button strictly inside the call view. Example: call
	 * view 600, button 100 at X 0, touch at 30 gives bounds 30 and 530.
	 */
	private int leftBound;

	private int rightBound;

	private int lastAction;
	
	private long touchDownTime;
	private ObjectAnimator rotateAnimator;

	String TAG ="CloudSim";
	
	/**
	 * Index picked in the switch choice dialog. It is reset to -1 before the dialog opens and on
	 * cancel.
	 */
	int selectedAction;
	
	private Handler handler = new Handler();
	private boolean viewCreated = false;
	private boolean stopped = true;
	/**
	 * Set in onPause, so that onResume can tell a return from a pause apart from the first resume
	 * after onCreateView.
	 */
	private boolean paused = false;
	
	/**
	 * X is the finger position inside the call view. A position within the last button-width asks
	 * for slot 1, a position within the first button-width asks for slot 0, and anything between
	 * does nothing. Example: view 600, button 100: X ≥ 500 gives slot 1, X ≤ 100 gives slot 0.
	 */
	private void switchByPosition(float X) {

		int simEnd = callView.getWidth()  -  switchButton.getWidth();
		int simStart = switchButton.getWidth();

		Log.e(TAG, "X="+X+",right="+simEnd+",left="+simStart);
		
		if (X >= (simEnd)) {
			Log.e(TAG, "doSwitch to Sim2");
			confirmSwitch(1);
		} else if (X <= simStart) {
			Log.e(TAG, "doSwitch to Sim1");
			confirmSwitch(0);
		} else {
			Log.e(TAG, "do Nothing");
		}
	}

	public DialerFragment() {
		super();
	}

	/**
	 * The number is not passed to the activity. It is only saved through AppUtils before the
	 * activity's callWithSlot runs.
	 */
	void callWithSlot(int slot) {
		Log.v(TAG, "call Phone with slot="+slot);
		String phoneNumber = phoneNumberText.getText().toString();
		AppUtils.saveCallNumber(context, phoneNumber);
		((MainActivity) context).callWithSlot(slot);
	}
	
	/**
	 * which 0 opens the forwarding number dialog and which 1 switches at once with no forwarding
	 * number. Any other value, such as the -1 left when nothing was picked, does nothing.
	 */
	void handleSwitchAction(int slot, int which){
		
		switch (which){
		case 0:
			showForwardDialog(slot);
			break;
		case 1:
			doSwitch(slot, null);
			break;
		}
	}
	
	/**
	 * Swaps the switch button for the spinning waiting icon while a switch or SIM query runs, and
	 * records that state in MainApplication's syncing flag, which onCreateView reads to restore
	 * the spinner. The hide branch null-checks the views, but the show branch needs onCreateView
	 * to have run.
	 */
	private void showWaiting(boolean show){

		Log.e(TAG, "show Waiting="+show);
		
		if ( show ){
			waitingView.setVisibility(View.VISIBLE);
			switchButton.setVisibility(View.GONE);
			
			animateWaiting(show);
			
		} else {
			
			animateWaiting(show);
			
			if ( waitingView != null )
				waitingView.setVisibility(View.GONE);
			if ( switchButton != null )
				switchButton.setVisibility(View.VISIBLE);
		}
		MainApplication.setSyncing(show);
	}

	/**
	 * Returns the shared instance, creating one on first use.
	 */
	public static DialerFragment getInstance() {
		if (instance == null) {
			instance = new DialerFragment();
		}
		return instance;
	}

	private void showSwitchDialog(final int slot) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string._switch);
		builder.setMessage(String.format(getString(R.string.switchto),
				AppUtils.getSimName(context, slot)));
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setPositiveButton(android.R.string.ok, new SwitchConfirmListener(this, slot));
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The animator is made in onCreateView, so before that only a log line is written. Starting
	 * uses no delay, and stopping cancels and then ends the repeating rotation.
	 */
	private void animateWaiting(boolean start) {
		Log.e(TAG, "image roatation="+start);
		
		if (rotateAnimator == null)
			Log.e(TAG, "imageViewObjectAnimator is null");
		else if (start) {
			rotateAnimator.setStartDelay(0);
			rotateAnimator.start();
		} else {
			rotateAnimator.cancel();
			rotateAnimator.end();
		}
	}

	/**
	 * Does nothing when the target slot is already current. Otherwise an AppUtils check picks
	 * between a plain OK/cancel dialog and a two-item choice dialog, where item 0 is
	 * R.string.call_switch and item 1 is R.string._switch.
	 */
	private void confirmSwitch(final int slot) {

		if (slot != AppUtils.getCurrentSim(context)) {
			if (AppUtils.isChinaMobile(context)) {
				showSwitchDialog(slot);
				
			} else {
				// Reset before showing, so that a choice from an earlier dialog is not reused when
				// OK is pressed without a pick.
				selectedAction = -1;
				
				String []items = new String[]{getString(R.string.call_switch), getString(R.string._switch)};
				String title = String.format(getString(R.string.switchto), AppUtils.getSimName(context, slot));
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(title);
				builder.setSingleChoiceItems(items, selectedAction, new ActionChoiceListener(this));
				builder.setNegativeButton(android.R.string.cancel, new DialogCancelListener(this));
				builder.setPositiveButton(android.R.string.ok, new SwitchOkListener(this, slot));
				
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
	}
	
	/**
	 * Number-only input, prefilled with the slot's stored forwarding number. Its switch button
	 * goes to ForwardInputListener.
	 */
	private void showForwardDialog(int slot) {
		EditText editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setHintTextColor( context.getResources().getColor(R.color.hintcolor));
        editText.setHint( String.format(getString(R.string.cfHint),AppUtils.getSimName(context, slot)));
        editText.setText( AppUtils.getCfNumber(context, slot));
        
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.howforward);
		builder.setView(editText);
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setPositiveButton(R.string._switch, new ForwardInputListener(this, editText, slot));
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * With both SIMs and no current slot, the two call views share the row equally with a 2 dp
	 * gap, and the switch button moves to the right; the same params object is given to both
	 * views. With only the second SIM, that view fills the row and its call icon is centred. All
	 * other cases keep the inflated layout.
	 */
	private void updateLayout() {
		if (AppUtils.hasSim1 && AppUtils.hasSim2) {
			if (AppUtils.getCurrentSim(context) == -1) {

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				callView.setLayoutParams(layoutParams);
				callView.setPadding(0, 0, AppUtils.dpToPx(context, 2f), 0);
				callView.invalidate();

				secondCallView.setLayoutParams(layoutParams);
				secondCallView.setPadding(AppUtils.dpToPx(context, 2f), 0, 0, 0);
				secondCallView.invalidate();

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				switchButton.setLayoutParams(params);
				switchButton.invalidate();
			}
		} else {
			if (!AppUtils.hasSim1 && AppUtils.hasSim2) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				secondCallView.setLayoutParams(layoutParams);
				secondCallView.invalidate();

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				sim2CallView.setLayoutParams(params);
				sim2CallView.invalidate();
			}
		}
	}
	
	/**
	 * Marks the slot as changing before it shows the spinner and asks the activity to begin setup.
	 * refresh and onResume check that flag, so they neither request again nor hide the spinner
	 * early.
	 */
	private void requestSimState(){
		Log.e(TAG, "getSimState");
		
		MainApplication.setSlotChanging( true );
		showWaiting(true);
		((MainActivity)context).tryBeginSetup();
	}
	
	/**
	 * Hides the spinner only when no slot change is in progress and the SIM is not ready.
	 */
	@Override
	public void refresh(){
		Log.e(TAG, "Dialer refresh");
		if ( !MainApplication.isSlotChanging() && !MainApplication.isSimReady() ){
			showWaiting(false);
		}
	}
	
	/**
	 * value is the forwarding number, or null for a switch without forwarding. Like callWithSlot,
	 * it saves the typed number before handing off to the activity.
	 */
	public void doSwitch(int slot, String value){
		Log.e(TAG, "doSwitch");
		
		showWaiting(true);
		AppUtils.saveCallNumber(context, phoneNumberText.getText().toString());
		((MainActivity)context).startDialing(slot, value);
	}
	
	/**
	 * Resets the spinner and the labels. When AppUtils reports no IMSI, it also clears the number
	 * field and hides the delete button.
	 */
	public void onCardStateChanged(){
		Log.e("CloudSim", "Dialer cardStateChanged");
		refreshSimPos();
		
		if ( AppUtils.getImsi(context) == null ){
			phoneNumberText.setText("");
			deleteButton.setVisibility(View.GONE);
		}
	}
	
	public void refreshSimPos(){
		Log.e("CloudSim", "set Sim Pos");
		showWaiting(false);
		updateSimLabels();
	}
	
	/**
	 * Both labels are first set to the default colour, and then the current slot's label gets the
	 * highlight colour. A slot of -1 or any value other than 0 or 1 leaves both in the default
	 * colour.
	 */
	public void updateSimLabels(){
		
		int slot = AppUtils.getCurrentSim(context);
		sim1Text.setText(AppUtils.getSimName(context, 0));
		sim2Text.setText(AppUtils.getSimName(context, 1));
		
		sim1Text.setTextColor(0xff8f8f8f);
		sim2Text.setTextColor(0xff8f8f8f);
		
		if ( slot == 0)
			sim1Text.setTextColor(0xff142cfb);
		else if ( slot == 1 )
			sim2Text.setTextColor(0xff142cfb);
	}
	
	/**
	 * Each key's tag holds its text. Tags 10, 11 and 12 become *, 0 and #, and any other tag is
	 * appended as it is. Example: tag "7" appends 7 and tag "11" appends 0.
	 */
	public void keypadClick(View v) {

		String additional = v.getTag().toString();
		if (additional.equals("10")) {
			additional = "*";
		} else if (additional.equals("11")) {
			additional = "0";
		} else if (additional.equals("12")) {
			additional = "#";
		}
		String phoneNo = phoneNumberText.getText().toString();
		phoneNumberText.setText(phoneNo + additional);

		if (!phoneNumberText.getText().toString().equals(""))
			deleteButton.setVisibility(View.VISIBLE);
		else
			deleteButton.setVisibility(View.GONE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "Dialer onCreate");
		super.onCreate(savedInstanceState);
		stopped = true;
	}
	
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e(TAG, "Dialer onCreateView");
		
		stopped = true;
		viewCreated = false;
		paused = false;
		
		rootView = inflater.inflate(R.layout.activity_dialer, container, false);
		context = getActivity();

		ballView = (ImageView) rootView.findViewById(R.id.switchBall);
		switchButton = rootView.findViewById(R.id.switchBtn);
		callView = rootView.findViewById(R.id.callView);
		secondCallView = rootView.findViewById(R.id.call2View);

		phoneNumberText = (TextView) rootView.findViewById(R.id.phoneNumber);

		deleteButton = rootView.findViewById(R.id.delNumber);
		deleteButton.setClickable(true);
		
		sim2CallView = (ImageView) rootView.findViewById(R.id.sim2call);
		sim2CallView.setClickable(true);

		sim1Text = (TextView) rootView.findViewById(R.id.sim1Text);
		sim2Text = (TextView) rootView.findViewById(R.id.sim2Text);

		// The delete button's touches go through a RepeatTouchListener built with 400, 100 and the
		// backspace click listener.
		RepeatTouchListener rtl = new RepeatTouchListener(
				400, 
				100, 
				new BackspaceClickListener(this));
		deleteButton.setOnTouchListener( rtl );

		waitingView = (ImageView) rootView.findViewById(R.id.waiting);
		
		ImageView plusSign = (ImageView) rootView.findViewById(R.id.keypad11);
		plusSign.setOnLongClickListener(new PlusLongClickListener(this));
		
		// Repeating 600 ms full rotation for the waiting icon, which animateWaiting starts and
		// stops.
		rotateAnimator = ObjectAnimator.ofFloat(waitingView,
				"rotation", 0f, 360f);
		rotateAnimator.setDuration(600);// 600ms
		rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);

		// Dragging is wired only when SIM 1 exists and a current slot is known. If the syncing
		// flag is still set, the spinner is restored rather than hidden. With SIM 1 but no current
		// slot, the labels are hidden and tapping the switch button calls on slot 0.
		if (AppUtils.hasSim1) {
			if (AppUtils.getCurrentSim(context) != -1) {
				callView.setOnTouchListener(this);
				
				if ( !MainApplication.isSyncing() ){
					refreshSimPos();
				}else{
					showWaiting(true);
					updateSimLabels();
				}
			}
			else {
				sim1Text.setVisibility(View.GONE);
				sim2Text.setVisibility(View.GONE);
				switchButton.setOnClickListener(new CallSim1Listener(this));
			}
		} else {
			callView.setVisibility(View.GONE);
		}

		if (AppUtils.hasSim2) {
			sim2CallView.setOnClickListener(new CallSim2Listener(this));
		} else {
			sim2CallView.setVisibility(View.GONE);
		}

		updateLayout();
		
		viewCreated = true;
		
		return rootView;
	}

	/**
	 * Clears the shared instance so that getInstance builds a new fragment next time.
	 */
	@Override
	public void onDestroy() {
		Log.e(TAG, "Dialer onPause");
		super.onDestroy();
		instance = null;
		stopped = true;
		viewCreated = false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	/**
	 * Only a resume that follows a pause, with the dial pad shown and with neither a slot change
	 * in progress nor the SIM ready, asks for the SIM state again.
	 */
	@Override
	public void onResume() {
		Log.e(TAG, "Dialer onResume");
		super.onResume();
		stopped = false;
		
		if ( paused ){
			paused = false;
			if ( context != null && ((MainActivity)context).isDialpadShown() ){
				
				if (!MainApplication.isSlotChanging() && !MainApplication.isSimReady()) {
					 requestSimState();
				}
			}
		}	
	}
	
	/**
	 * Drag handling for the call view. It returns true for every event, so the view consumes all
	 * of its touches.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float X, Y;
		X = event.getX();
		Y = event.getY();
		long duration;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// No drag starts while AppUtils.isAppReady() is true or while a drag is already
			// running. Only a touch inside the switch button's horizontal span starts one, and
			// activity paging is turned off until the drag ends.
			if ( AppUtils.isAppReady() || dragging ){
				break;
			}
			
			if (X > switchButton.getX()
					&& X < (switchButton.getX() + switchButton.getWidth())) {
				((MainActivity)context).setPaging(false);
				Log.e(TAG, "Touch Down");
				lastAction = event.getAction();
				touchDownTime = System.currentTimeMillis();
				dragStartX = switchButton.getX();
				touchOffset = X - dragStartX;
				leftBound = (int) touchOffset;
				// The right bound is where the button's right edge would meet the call view's
				// width.
				rightBound = (int) ((callView.getWidth() - (switchButton.getWidth() - touchOffset)));
				dragging  = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				Log.e(TAG, "Touch Up");
				((MainActivity)context).setPaging(true);
				lastAction = event.getAction();
				// desX is how far the button travelled. X is rebuilt from the button's last place
				// plus the offset, so it stays within the move bounds. Example: a button that
				// started at 0 and is now at 480, with offset 30, gives X 510. The animation then
				// brings translationX back to 0.
				float desX = switchButton.getX() - dragStartX;
				X = switchButton.getX() + touchOffset;
				
				dragging = false;
				
				ObjectAnimator switchAni = ObjectAnimator.ofFloat(switchButton,
						"translationX", desX, 0f);
				switchAni.setDuration(500);
				switchAni.start();
				
				// A drag of 10 px or less counts as a tap and calls on slot 0; a longer drag is
				// judged by where it ended.
				if (Math.abs(desX) > 10)
					switchByPosition(X);
				else {
					callWithSlot(0);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			duration = System.currentTimeMillis() - touchDownTime;
			if (dragging) {
				lastAction = event.getAction();
				// Moves outside the bounds are ignored, so the button stops at the edge instead of
				// leaving the call view.
				if (X > leftBound && X < rightBound) {
					switchButton.setX(X - touchOffset);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag puts the button back and ends the drag without calling.
			if (dragging) {
				((MainActivity)context).setPaging(true);
				switchButton.setX(dragStartX);
				dragging = false;
			}
			break;
		}
		return true;
	}
}
