/*
 * Receives whether the SMS helper opened and passed its check, as delivered by SmsOpenHandler.
 */
package com.lanbemex.sim;

public interface SmsOpenCallback
{
   void onResult(boolean result);
}
