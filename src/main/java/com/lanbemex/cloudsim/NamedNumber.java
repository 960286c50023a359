/*
 * Plain holder pairing a phone number string with its type label.
 */
package com.lanbemex.cloudsim;

public class NamedNumber {
	String number;
	String typeLabel;
}
