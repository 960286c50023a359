package com.lanbemex.sim;

import android.os.Handler;
import android.os.Message;

class SmsOpenThread extends Thread
{
   final Adn3Session helper;
   private Handler mHandler;

   public SmsOpenThread(Adn3Session paramAdn3Session, Handler paramHandler)
   {
      this.helper = paramAdn3Session;
      this.mHandler = paramHandler;
   }

   @Override
   public void run()
   {
      // Starts as the failure message so any failed step reports false; only open and check both
      // succeeding switch it to 0.
      Message localMessage = Message.obtain(this.mHandler, 1);
      CardUtils.logDebug("open smsHelper");
      if (this.helper.openSms())
      {
         CardUtils.logDebug("smsHelper open ok");
         if (this.helper.checkSms())
            localMessage = Message.obtain(this.mHandler, 0);
      }
      // Posting through the handler delivers the result on the handler's thread, not this worker
      // thread.
      localMessage.sendToTarget();
   }
}
