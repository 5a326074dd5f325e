/*
 * Wraps a list of DrivingRecord entries created empty, so the getter works before any set; it
 * returns the live list, not a copy.
 */
package com.ralbelia.model;

import java.util.ArrayList;

/**
 * <p>
 *  驾驶记录
 * </p>
 */
public class DBDrivingRecordIndex {

	private ArrayList<DrivingRecord> drivingRecordArr = new ArrayList<DrivingRecord>();

	public ArrayList<DrivingRecord> getDrivingRecordArr() {
		return drivingRecordArr;
	}

	public void setDrivingRecordArr(ArrayList<DrivingRecord> drivingRecordArr) {
		this.drivingRecordArr = drivingRecordArr;
	}
	
}
