/*
 * One PK result: a seconds value and a creation date, both settable text, with no numeric parsing
 * here.
 */
package com.ralbelia.model;

/**
 * PK成绩记录
 */
public class PKRecord {

	private String second;
	private String createDate;

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
