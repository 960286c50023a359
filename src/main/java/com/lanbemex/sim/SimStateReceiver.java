package com.lanbemex.sim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Reconnects after a SIM state change when a switch is pending, or when the previous state was
 * IMSI and the new one LOADED.
 */
class SimStateReceiver extends BroadcastReceiver
{
   final SimApi sim;

   SimStateReceiver(SimApi paramSimApi)
   {
      this.sim = paramSimApi;
   }

   @Override
   public void onReceive(Context paramContext, Intent paramIntent)
   {
      if (paramIntent.getAction().equals("android.intent.action.SIM_STATE_CHANGED"))
      {
         // Throws if the intent has no extras or no "ss" string.
         String str = paramIntent.getExtras().getString("ss");
         Log.e("SCApi", "sim state=" + str);
         int j = 1;
         if ((str.equals("LOADED")) && (this.sim.isOnSwitch()))
         {
            Log.e("SCApi", "reconnecting");
            // The pending-switch flag is cleared so later LOADED events do not reconnect again.
            this.sim.saveOnSwitch(Boolean.valueOf(false));
         }
         else if ((!this.sim.getSimState().equals("IMSI")) || (!str.equals("LOADED")))
         {
            j = 0;
         }
         // The new state is stored after the check, since the check compares against the previous
         // state.
         this.sim.saveSimState(str);
         if (j != 0)
            this.sim.reconnect();
      }
   }
}
