/*
 * Wraps a single list of Acc entries; the field starts null, so getAccArr returns null until
 * setAccArr is called.
 */
package com.ralbelia.model;

import java.util.ArrayList;

/**
 * 行车轨迹
 */
public class DBAccPositionIndex {

	private ArrayList<Acc> accArr;
	
	public ArrayList<Acc> getAccArr() {
		return accArr;
	}

	public void setAccArr(ArrayList<Acc> accArr) {
		this.accArr = accArr;
	}
}
