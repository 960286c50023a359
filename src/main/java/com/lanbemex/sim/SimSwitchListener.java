package com.lanbemex.sim;

/**
 * Receives true when the connection is ready and false after retries have ended.
 */
public abstract interface SimSwitchListener
{
   public abstract void onSwitch(boolean paramBoolean);
}
