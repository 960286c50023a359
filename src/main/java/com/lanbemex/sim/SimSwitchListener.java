/*
 * Receives connection results: true after a successful connect, false when a connect failed with
 * no retry left.
 */
package com.lanbemex.sim;

public interface SimSwitchListener
{
   void onSwitch(boolean connected);
}
