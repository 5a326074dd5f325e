/*
 * Holds three names as text, each starting as the empty string, so the getters return empty rather
 * than null until a setter stores something else.
 */
package com.ralbelia.model;

public class PositionName {
	private String washName="";
	private String gasStationName="";
	private String safetyName="";

	public String getWashName() {
		return washName;
	}

	public void setWashName(String washName) {
		this.washName = washName;
	}

	public String getGasStationName() {
		return gasStationName;
	}

	public void setGasStationName(String gasStationName) {
		this.gasStationName = gasStationName;
	}

	public String getSafetyName() {
		return safetyName;
	}

	public void setSafetyName(String safetyName) {
		this.safetyName = safetyName;
	}
}
