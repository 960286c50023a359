package com.lanbemex.sim;

/**
 * Receives true only when the session both opened and passed its check.
 */
public abstract interface SmsOpenCallback
{
   public abstract void onResult(boolean paramBoolean);
}
