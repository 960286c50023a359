/*
 * Receives the SimManager connect result for SimApi. Success clears the retry delay and the
 * reconnect flag, stores onSwitch as false, and posts message 0 to ConnectHandler. A failure
 * during a retry series schedules ReconnectTask after the current delay. A failure with no retry
 * left posts message 1.
 */
package com.lanbemex.sim;

import android.os.Message;
import android.util.Log;

class DuoSimListener
   implements ManagerCallback
{
   final SimApi sim;

   DuoSimListener(SimApi sim)
   {
      this.sim = sim;
   }

   @Override
   public void onResult(boolean result)
   {
      Log.e("SCApi", "duosim supported=" + result);
      this.sim.connecting = false;
      if (result)
      {
         this.sim.reconnectDelay = 0L;
         this.sim.connected = result;
         this.sim.reconnecting = false;
         this.sim.saveOnSwitch(false);
         Message.obtain(this.sim.connectHandler, 0).sendToTarget();
      }
      else if (this.sim.reconnectDelay > 0L)
      {
         Log.e("SCApi", "reConnecting Timer=" + this.sim.reconnectDelay);
         // Delays of 1000, 2000 and so on up to 32000 ms are posted. ReconnectTask then doubles
         // 32000 to 64000, and the next failure resets the delay to 0 here, which lets the check
         // below send message 1.
         if (this.sim.reconnectDelay < 60000L)
         {
            Log.e("SCApi", "post reconnecting");
            this.sim.connectHandler.postDelayed(this.sim.reconnectTask, this.sim.reconnectDelay);
         }
         else
         {
            this.sim.reconnectDelay = 0L;
         }
      }
      if ((!result) && (this.sim.reconnectDelay == 0L))
         Message.obtain(this.sim.connectHandler, 1).sendToTarget();
   }
}
