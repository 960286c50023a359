/*
 * Passes connection results to the registered SimSwitchListener on this handler's thread. Message
 * 0 becomes onSwitch(true) and message 1 becomes onSwitch(false). With no listener set, the result
 * is only logged.
 */
package com.lanbemex.sim;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ConnectHandler extends Handler
{
   final SimApi sim;

   ConnectHandler(SimApi sim)
   {
      this.sim = sim;
   }

   @Override
   public void handleMessage(Message msg)
   {
      switch (msg.what)
      {
      case 0:
         if (this.sim.listener != null)
         {
            // getConnectionState reads the card type from the connection, so a connection must
            // exist when message 0 arrives.
            CardUtils.logVerbose("OTI=" + this.sim.getConnectionState());
            this.sim.listener.onSwitch(true);
         }
         else
         {
            Log.e("SCApi", "simReady callback is null");
         }
         break;
      case 1:
         if (this.sim.listener != null)
            this.sim.listener.onSwitch(false);
         else
            Log.e("SCApi", "simReady callback is null");
         break;
      default:
         break;
      }
   }
}
