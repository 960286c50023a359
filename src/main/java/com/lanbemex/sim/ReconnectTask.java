/*
 * Doubles SimApi's retry delay before each new connect attempt, so the next failure waits twice as
 * long.
 */
package com.lanbemex.sim;

import android.util.Log;

class ReconnectTask
   implements Runnable
{
   final SimApi sim;

   ReconnectTask(SimApi sim)
   {
      this.sim = sim;
   }

   @Override
   public void run()
   {
      this.sim.reconnectDelay = (2L * this.sim.reconnectDelay);
      Log.e("SCApi", "Reconning Timer=" + this.sim.reconnectDelay);
      this.sim.startConnect();
   }
}
