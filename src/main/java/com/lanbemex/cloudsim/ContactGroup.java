/*
 * Pairs a group name, null until set, with a member list that starts empty.
 */
package com.lanbemex.cloudsim;

import java.util.ArrayList;
import java.util.List;

public class ContactGroup {
	String name;
	List members;
	
	public ContactGroup() {
		name = null;
		members = new ArrayList();
	}
}
