/*
 * Wraps a list of CuringRecord entries; it starts null, so getCuringRecordArr returns null until
 * setCuringRecordArr runs.
 */
package com.ralbelia.model;

import java.util.ArrayList;

public class DBCuringRecordIndex {
	//维护记录实体类集合
	private ArrayList<CuringRecord> curingRecordArr;

	public ArrayList<CuringRecord> getCuringRecordArr() {
		return curingRecordArr;
	}

	public void setCuringRecordArr(ArrayList<CuringRecord> curingRecordArr) {
		this.curingRecordArr = curingRecordArr;
	}

}
