/*
 * Maintenance record holding the project, price, status, date, remark, current mileage and
 * maintenance mileage, each as a string that starts null. Setters store values unchanged, so
 * nothing here compares nowMileage with mainMileage or parses the price.
 */
package com.ralbelia.model;

/**
 * 保养记录
 * 
 */
public class CuringRecord {
	private String mainProject;
	private String mainPrice;
	private String mainStatus;
	private String mainDate;
	private String remark;
	private String nowMileage;
	private String mainMileage;

	/**
	 * Both mileage values are text, so callers comparing them must parse them first, and null
	 * means the value was never set.
	 */
	public String getMainMileage() {
		return mainMileage;
	}

	public void setMainMileage(String mainMileage) {
		this.mainMileage = mainMileage;
	}

	public String getNowMileage() {
		return nowMileage;
	}

	public void setNowMileage(String nowMileage) {
		this.nowMileage = nowMileage;
	}

	public String getMainPrice() {
		return mainPrice;
	}

	public void setMainPrice(String mainPrice) {
		this.mainPrice = mainPrice;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getMainDate() {
		return mainDate;
	}

	public void setMainDate(String mainDate) {
		this.mainDate = mainDate;
	}

	public String getMainStatus() {
		return mainStatus;
	}

	public void setMainStatus(String mainStatus) {
		this.mainStatus = mainStatus;
	}

	public String getMainProject() {
		return mainProject;
	}

	public void setMainProject(String mainProject) {
		this.mainProject = mainProject;
	}

}
