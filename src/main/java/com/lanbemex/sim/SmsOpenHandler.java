package com.lanbemex.sim;

import android.os.Handler;
import android.os.Message;

/**
 * Turns the open thread's result message into a callback: what 0 reports true, what 1 reports
 * false, any other code is ignored.
 */
class SmsOpenHandler extends Handler
{
   final Adn3Session helper;

   SmsOpenHandler(Adn3Session paramAdn3Session)
   {
      super();
      this.helper = paramAdn3Session;
   }

   @Override
   public void handleMessage(Message paramMessage)
   {
      switch (paramMessage.what)
      {
         default:
            return;
         case 0:
            // With no callback registered the result is silently dropped.
            if (this.helper.callback != null)
            {
               this.helper.callback.onResult(true);
               return;
            }
            break;
         case 1:
            if (this.helper.callback != null)
            {
               this.helper.callback.onResult(false);
               return;
            }
            break;
      }
   }
}
