/*
 * Groups a byte buffer with a length, offset and status value.
 */
package com.lanbemex.sim;

public class DataBlock {
	int    length;
	int    offset;
	int    status;
	byte[] data;
}
