/*
 * Passes the outcome posted by SmsOpenThread to the session's callback on this handler's thread.
 * Message 0 becomes onResult(true) and message 1 becomes onResult(false). Other codes, or a
 * missing callback, are ignored.
 */
package com.lanbemex.sim;

import android.os.Handler;
import android.os.Message;

class SmsOpenHandler extends Handler
{
   final Adn3Session session;

   SmsOpenHandler(Adn3Session session)
   {
      super();
      this.session = session;
   }

   @Override
   public void handleMessage(Message msg)
   {
      switch (msg.what)
      {
         default:
            return;
         case 0:
            if (this.session.callback != null)
            {
               this.session.callback.onResult(true);
               return;
            }
            break;
         case 1:
            if (this.session.callback != null)
            {
               this.session.callback.onResult(false);
               return;
            }
            break;
      }
   }
}
