/*
 * Receives the slot position from queryStatus: 0, 1, or -1 when the reply is not recognised.
 */
package com.lanbemex.sim;

public interface SimPositionListener
{
   void onPosition(int position);
}
