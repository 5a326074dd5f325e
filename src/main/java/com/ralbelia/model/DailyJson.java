/*
 * Holds a flat set of text values in three parallel groups, for speed, mileage and time. Each
 * group has a rank plus the value, user, plate number, city, time and user logo of a top entry.
 * Every field is a String that starts as null and is filled only by its setter, which stores the
 * argument unchanged with no parsing, trimming or checks. Nothing ties one group to another, so a
 * caller can fill any subset, and a field never set reads back as null rather than as an empty
 * string.
 */
package com.ralbelia.model;

public class DailyJson {
	/**
	 * The three rank fields sit apart from the top-entry groups below and are set and read on
	 * their own. They hold text, so any numeric comparison has to parse them first.
	 */
	private String topSpeedRank;
	private String mileageRank;
	private String timeRank;
	
	/**
	 * Speed group: these five values describe one top-speed entry and should be set together,
	 * since nothing here keeps them consistent with each other.
	 */
	private String sysTopSpeedCity;
	private String sysTopSpeedUser;
	private String sysTopSpeedPlateNum;
	private String sysTopSpeed;
	private String sysTopSpeedTime;
	
	/**
	 * Mileage group, laid out like the speed group but declared in a different order; declaration
	 * order has no effect on the getters and setters.
	 */
	private String sysTopMileagePlateNum;
	private String sysTopMileage;
	private String sysTopMileageUser;
	private String sysTopMileageCity;
	private String sysTopMileageTime;
	
	/**
	 * Time group: sysTopTime holds the value itself, while sysTopTimeTime holds the separate time
	 * field that the other two groups name with a Time suffix.
	 */
	private String sysTopTimeUser;
	private String sysTopTimePlateNum;
	private String sysTopTimeCity;
	private String sysTopTimeTime;
	private String sysTopTime;
	
	/**
	 * The logo fields are kept apart from their groups, but they pair by name with the speed,
	 * mileage and time user fields above.
	 */
	private String sysTopSpeedUserLogo;
	private String sysTopMileageUserLogo;
	private String sysTopTimeUserLogo;

	public String getTopSpeedRank() {
		return topSpeedRank;
	}
	public void setTopSpeedRank(String topSpeedRank) {
		this.topSpeedRank = topSpeedRank;
	}
	public String getSysTopSpeedCity() {
		return sysTopSpeedCity;
	}
	public void setSysTopSpeedCity(String sysTopSpeedCity) {
		this.sysTopSpeedCity = sysTopSpeedCity;
	}
	public String getSysTopSpeedUser() {
		return sysTopSpeedUser;
	}
	public void setSysTopSpeedUser(String sysTopSpeedUser) {
		this.sysTopSpeedUser = sysTopSpeedUser;
	}
	public String getSysTopSpeedPlateNum() {
		return sysTopSpeedPlateNum;
	}
	public void setSysTopSpeedPlateNum(String sysTopSpeedPlateNum) {
		this.sysTopSpeedPlateNum = sysTopSpeedPlateNum;
	}
	public String getSysTopSpeed() {
		return sysTopSpeed;
	}
	public void setSysTopSpeed(String sysTopSpeed) {
		this.sysTopSpeed = sysTopSpeed;
	}
	public String getSysTopSpeedTime() {
		return sysTopSpeedTime;
	}
	public void setSysTopSpeedTime(String sysTopSpeedTime) {
		this.sysTopSpeedTime = sysTopSpeedTime;
	}
	public String getMileageRank() {
		return mileageRank;
	}
	public void setMileageRank(String mileageRank) {
		this.mileageRank = mileageRank;
	}
	public String getSysTopMileagePlateNum() {
		return sysTopMileagePlateNum;
	}
	public void setSysTopMileagePlateNum(String sysTopMileagePlateNum) {
		this.sysTopMileagePlateNum = sysTopMileagePlateNum;
	}
	public String getSysTopMileage() {
		return sysTopMileage;
	}
	public void setSysTopMileage(String sysTopMileage) {
		this.sysTopMileage = sysTopMileage;
	}
	public String getSysTopMileageUser() {
		return sysTopMileageUser;
	}
	public void setSysTopMileageUser(String sysTopMileageUser) {
		this.sysTopMileageUser = sysTopMileageUser;
	}
	public String getSysTopMileageCity() {
		return sysTopMileageCity;
	}
	public void setSysTopMileageCity(String sysTopMileageCity) {
		this.sysTopMileageCity = sysTopMileageCity;
	}
	public String getSysTopMileageTime() {
		return sysTopMileageTime;
	}
	public void setSysTopMileageTime(String sysTopMileageTime) {
		this.sysTopMileageTime = sysTopMileageTime;
	}
	public String getTimeRank() {
		return timeRank;
	}
	public void setTimeRank(String timeRank) {
		this.timeRank = timeRank;
	}
	public String getSysTopTimeUser() {
		return sysTopTimeUser;
	}
	public void setSysTopTimeUser(String sysTopTimeUser) {
		this.sysTopTimeUser = sysTopTimeUser;
	}
	public String getSysTopTimePlateNum() {
		return sysTopTimePlateNum;
	}
	public void setSysTopTimePlateNum(String sysTopTimePlateNum) {
		this.sysTopTimePlateNum = sysTopTimePlateNum;
	}
	public String getSysTopTimeCity() {
		return sysTopTimeCity;
	}
	public void setSysTopTimeCity(String sysTopTimeCity) {
		this.sysTopTimeCity = sysTopTimeCity;
	}
	public String getSysTopTimeTime() {
		return sysTopTimeTime;
	}
	public void setSysTopTimeTime(String sysTopTimeTime) {
		this.sysTopTimeTime = sysTopTimeTime;
	}
	public String getSysTopTime() {
		return sysTopTime;
	}
	public void setSysTopTime(String sysTopTime) {
		this.sysTopTime = sysTopTime;
	}
	public String getSysTopSpeedUserLogo() {
		return sysTopSpeedUserLogo;
	}
	public void setSysTopSpeedUserLogo(String sysTopSpeedUserLogo) {
		this.sysTopSpeedUserLogo = sysTopSpeedUserLogo;
	}
	public String getSysTopMileageUserLogo() {
		return sysTopMileageUserLogo;
	}
	public void setSysTopMileageUserLogo(String sysTopMileageUserLogo) {
		this.sysTopMileageUserLogo = sysTopMileageUserLogo;
	}
	public String getSysTopTimeUserLogo() {
		return sysTopTimeUserLogo;
	}
	public void setSysTopTimeUserLogo(String sysTopTimeUserLogo) {
		this.sysTopTimeUserLogo = sysTopTimeUserLogo;
	}
	
	
	
}
