/*
 * Wraps the list of PK records. The list has no initial value and may be null.
 */
package com.ralbelia.model;

import java.util.ArrayList;

/**
 * PK记录
 */
public class DBPKMainIndex {

	private ArrayList<PKRecord> pkRecordList;

	public ArrayList<PKRecord> getPkRecordList() {
		return pkRecordList;
	}
}
