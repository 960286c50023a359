/*
 * Declares an interface with no methods.
 */
package com.lanbemex.cloudsim;

public interface MarkerInterface {
}
