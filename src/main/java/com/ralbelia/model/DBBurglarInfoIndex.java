/*
 * Wraps a list of Acc entries named bbArr; it starts null, so getBbArr returns null until set.
 */
package com.ralbelia.model;

import java.util.ArrayList;

/**
 *
 * @Description:防盗器记录
 */
public class DBBurglarInfoIndex {
	//防盗器信息和告警信息
	private ArrayList<Acc> bbArr;

	public ArrayList<Acc> getBbArr() {
		return bbArr;
	}

	public void setBbArr(ArrayList<Acc> bbArr) {
		this.bbArr = bbArr;
	}
}
