/*
 * Single-method callback that receives the success flag from an Adn2Session check.
 */
package com.lanbemex.sim;

public interface Adn2Callback {
	void onResult(boolean result);
}
