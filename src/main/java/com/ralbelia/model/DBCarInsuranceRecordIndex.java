/*
 * Holds two lists, one of inspection records and one of insurance records, both created empty so
 * the getters return usable lists at once. The getters hand out the live lists, so changes made by
 * callers show up here.
 */
package com.ralbelia.model;

import java.util.ArrayList;

/**
 *
 * @Description:车保险记录
 */
public class DBCarInsuranceRecordIndex {

	// 年检记录
	private ArrayList<InspectRecord> inspctArr = new ArrayList<InspectRecord>();

	// 保险记录
	private ArrayList<InsuranceRecord> insuranceArr = new ArrayList<InsuranceRecord>();


	public ArrayList<InsuranceRecord> getInsuranceArr() {
		return insuranceArr;
	}

	public void setInsuranceArr(ArrayList<InsuranceRecord> insuranceArr) {
		this.insuranceArr = insuranceArr;
	}

	public ArrayList<InspectRecord> getInspctArr() {
		return inspctArr;
	}

	public void setInspctArr(ArrayList<InspectRecord> inspctArr) {
		this.inspctArr = inspctArr;
	}
}
