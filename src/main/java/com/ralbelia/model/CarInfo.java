/*
 * Holds a car's make, series, plate number, acc state, top speed, total mileage, driving time and
 * current speed, all as strings. Fields start null, and setters store values without parsing or
 * range checks, so callers that convert speeds or mileage to numbers must handle both null and
 * non-numeric text.
 */
package com.ralbelia.model;

public class CarInfo {
	private String makeName;
	private String seriesName;
	private String plateNum;
	private String acc;
	private String topSpeed;
	private String totalMileage;
	private String drivingTime;
	private String nowSpeed;

	public String getNowSpeed() {
		return nowSpeed;
	}

	public void setNowSpeed(String nowSpeed) {
		this.nowSpeed = nowSpeed;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getPlateNum() {
		return plateNum;
	}

	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}

	public String getMakeName() {
		return makeName;
	}

	public void setMakeName(String makeName) {
		this.makeName = makeName;
	}

	/**
	 * The acc value is kept as raw text, and no fixed set of values is enforced here.
	 */
	public String getAcc() {
		return acc;
	}

	public void setAcc(String acc) {
		this.acc = acc;
	}

	public String getTopSpeed() {
		return topSpeed;
	}

	public void setTopSpeed(String topSpeed) {
		this.topSpeed = topSpeed;
	}

	public String getTotalMileage() {
		return totalMileage;
	}

	public void setTotalMileage(String totalMileage) {
		this.totalMileage = totalMileage;
	}

	public String getDrivingTime() {
		return drivingTime;
	}

	public void setDrivingTime(String drivingTime) {
		this.drivingTime = drivingTime;
	}

}
