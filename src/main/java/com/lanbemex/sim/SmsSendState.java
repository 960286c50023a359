/*
 * Holds per-send values for an Adn3Session: a part count and part index, both starting at -1, and
 * an SmsManager and number, both starting null.
 */
package com.lanbemex.sim;

import android.telephony.SmsManager;

class SmsSendState
{
   final Adn3Session session;
   int partCount;
   int partIndex;
   SmsManager smsManager;
   String number;

   public SmsSendState(Adn3Session session)
   {
      this.session = session;
      this.partCount = -1;
      this.partIndex = -1;
      this.smsManager = null;
      this.number = null;
   }
}
