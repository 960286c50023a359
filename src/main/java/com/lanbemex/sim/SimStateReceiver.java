/*
 * Handles SIM state broadcasts for SimApi by reading the state from the "ss" extra and storing it.
 * It reconnects in two cases: LOADED arrives while onSwitch is set, which also clears the flag, or
 * LOADED follows a stored IMSI state.
 */
package com.lanbemex.sim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class SimStateReceiver extends BroadcastReceiver
{
   final SimApi sim;

   SimStateReceiver(SimApi sim)
   {
      this.sim = sim;
   }

   @Override
   public void onReceive(Context context, Intent intent)
   {
      if (intent.getAction().equals("android.intent.action.SIM_STATE_CHANGED"))
      {
         String state = intent.getExtras().getString("ss");
         Log.e("SCApi", "sim state=" + state);
         boolean reconnect = true;
         if ((state.equals("LOADED")) && (this.sim.isOnSwitch()))
         {
            Log.e("SCApi", "reconnecting");
            this.sim.saveOnSwitch(false);
         }
         else if ((!this.sim.getSimState().equals("IMSI")) || (!state.equals("LOADED")))
         {
            reconnect = false;
         }
         // Saved only after the comparison above, which needs the previous state.
         this.sim.saveSimState(state);
         if (reconnect)
            this.sim.reconnect();
      }
   }
}
