/*
 * Holds the text figures for one driving record. Five fields default to the text 暂无, while
 * oilConsum and avgConsum start as null, so readers must handle both cases.
 */
package com.ralbelia.model;

public class DrivingRecord {
	private String date="暂无";
	private String maxSpeed="暂无";
	private String totalTime="暂无";
	private String totalMileage="暂无";
	/**
	 * Unlike their neighbours, these two consumption fields have no default and return null until
	 * set.
	 */
	private String oilConsum;
	private String avgConsum;
	private String avgSpeed="暂无";
	
	public String getAvgSpeed() {
		return avgSpeed;
	}
	public void setAvgSpeed(String avgSpeed) {
		this.avgSpeed = avgSpeed;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getMaxSpeed() {
		return maxSpeed;
	}
	public void setMaxSpeed(String maxSpeed) {
		this.maxSpeed = maxSpeed;
	}
	public String getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}
	public String getTotalMileage() {
		return totalMileage;
	}
	public void setTotalMileage(String totalMileage) {
		this.totalMileage = totalMileage;
	}
	public String getOilConsum() {
		return oilConsum;
	}
	/**
	 * Stores the argument as is; null is accepted, and the getter then returns null.
	 */
	public void setOilConsum(String oilConSum) {
		this.oilConsum = oilConSum;
	}
	public String getAvgConsum() {
		return avgConsum;
	}
	public void setAvgConsum(String avgConsum) {
		this.avgConsum = avgConsum;
	}
	
}
