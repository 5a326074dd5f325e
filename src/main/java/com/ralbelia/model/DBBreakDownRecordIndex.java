/*
 * Wraps a list of BreakDownRecord entries that starts empty, so the getter returns a usable list
 * before any set; it hands out the live list, not a copy.
 */
package com.ralbelia.model;

import java.util.ArrayList;

public class DBBreakDownRecordIndex {

	private ArrayList<BreakDownRecord> breakDownRecordArr = new ArrayList<BreakDownRecord>();
	
	public ArrayList<BreakDownRecord> getBreakDownRecordArr() {
		return breakDownRecordArr;
	}

	public void setBreakDownRecordArr(ArrayList<BreakDownRecord> breakDownRecordArr) {
		this.breakDownRecordArr = breakDownRecordArr;
	}
}
