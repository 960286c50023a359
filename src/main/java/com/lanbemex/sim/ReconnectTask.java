package com.lanbemex.sim;

import android.util.Log;

/**
 * Retry step that doubles the delay before reconnecting, e.g. 1000 ms gives a 2000 ms wait next.
 */
class ReconnectTask
   implements Runnable
{
   final SimApi sim;

   ReconnectTask(SimApi paramSimApi)
   {
      this.sim = paramSimApi;
   }

   @Override
   public void run()
   {
      SimApi localSimApi = this.sim;
      // Delay grows 1000, 2000, 4000 ms and so on until DuoSimListener stops at 60000 ms.
      localSimApi.reconnectDelay = (2L * localSimApi.reconnectDelay);
      Log.e("SCApi", "Reconning Timer=" + this.sim.reconnectDelay);
      this.sim.startConnect();
   }
}
