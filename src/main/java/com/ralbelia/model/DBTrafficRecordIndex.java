/*
 * Holds a list of TrafficRecord entries under the name navigationList; it starts empty, and the
 * getter returns the live list.
 */
package com.ralbelia.model;

import java.util.ArrayList;

public class DBTrafficRecordIndex {

	private ArrayList<TrafficRecord> navigationList = new ArrayList<TrafficRecord>();

	public ArrayList<TrafficRecord> getNavigationList() {
		return navigationList;
	}

	public void setNavigationList(ArrayList<TrafficRecord> navigationList) {
		this.navigationList = navigationList;
	}
}
