/*
 * Checked exception carrying the name of the failing SIM state method.
 */
package com.lanbemex.cloudsim;

class SimStateException extends Exception {
    public SimStateException(String apiName) {
        super(apiName);
    }
}
