/*
 * Holds strings for a vehicle's model, series, plate number and displacement, together with
 * BBtimes, flameTimes and dailyMileage values. Every field starts null, and each setter stores its
 * argument unchanged.
 */
package com.ralbelia.model;

public class BurglarInfo {
	private String modelName;
	private String seriesName;
	private String plateNum;
	private String displaceName;
	private String BBtimes;
	private String flameTimes;
	private String dailyMileage;

	public String getDailyMileage() {
		return dailyMileage;
	}

	public void setDailyMileage(String dailyMileage) {
		this.dailyMileage = dailyMileage;
	}

	public String getFlameTimes() {
		return flameTimes;
	}

	public void setFlameTimes(String flameTimes) {
		this.flameTimes = flameTimes;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getDisplaceName() {
		return displaceName;
	}

	public void setDisplaceName(String displaceName) {
		this.displaceName = displaceName;
	}

	public String getBBtimes() {
		return BBtimes;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, so the plain
	 * assignment reaches the field without this.
	 */
	public void setBBtimes(String bBtimes) {
		BBtimes = bBtimes;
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

}
