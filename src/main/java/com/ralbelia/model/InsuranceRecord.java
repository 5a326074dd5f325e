/*
 * Holds one insurance record as five text fields, each defaulting to 暂无, so each reads non-null
 * until a setter stores a different value.
 */
package com.ralbelia.model;

public class InsuranceRecord {
	private String insrDate="暂无";
	private String insrDetails="暂无";
	/**
	 * price is text, not a number, so a caller doing arithmetic must parse it and handle the 暂无
	 * default.
	 */
	private String price="暂无";
	private String insrNum="暂无";
	private String safetyName="暂无";
	
	public String getInsrDate() {
		return insrDate;
	}
	public void setInsrDate(String insrDate) {
		this.insrDate = insrDate;
	}
	public String getInsrDetails() {
		return insrDetails;
	}
	public void setInsrDetails(String insrDetails) {
		this.insrDetails = insrDetails;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getInsrNum() {
		return insrNum;
	}
	public void setInsrNum(String insrNum) {
		this.insrNum = insrNum;
	}
	public String getSafetyName() {
		return safetyName;
	}
	public void setSafetyName(String safetyName) {
		this.safetyName = safetyName;
	}
	
}
