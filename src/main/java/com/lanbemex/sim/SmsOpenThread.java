/*
 * Opens and checks the session's SMS helper on its own thread, then posts one message to the reply
 * handler. The message starts as failure (1) and becomes success (0) only when openSms and
 * checkSms both return true.
 */
package com.lanbemex.sim;

import android.os.Handler;
import android.os.Message;

class SmsOpenThread extends Thread
{
   final Adn3Session session;
   private Handler replyHandler;

   public SmsOpenThread(Adn3Session session, Handler replyHandler)
   {
      this.session = session;
      this.replyHandler = replyHandler;
   }

   @Override
   public void run()
   {
      Message msg = Message.obtain(this.replyHandler, 1);
      CardUtils.logDebug("open smsHelper");
      if (this.session.openSms())
      {
         CardUtils.logDebug("smsHelper open ok");
         if (this.session.checkSms())
            msg = Message.obtain(this.replyHandler, 0);
      }
      msg.sendToTarget();
   }
}
