/*
 * Turns the raw reply to a status query into a slot position through SimApi.getSimPosition and
 * passes it to the caller's listener.
 */
package com.lanbemex.sim;

class ResponseAdapter
   implements ApduCallback
{
   private final SimPositionListener callback;
   final SimApi sim;

   ResponseAdapter(SimApi sim, SimPositionListener callback)
   {
      this.sim = sim;
      this.callback = callback;
   }

   @Override
   public void onResponse(byte[] response)
   {
      this.callback.onPosition(this.sim.getSimPosition(response));
   }
}
