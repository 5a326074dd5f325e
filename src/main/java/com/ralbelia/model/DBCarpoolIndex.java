/*
 * Holds a parking spot as strings: two coordinate pairs (xx/yy and gpsXx/gpsYy), GLType, a parking
 * time and an address. All fields start null, and the class neither parses values nor converts
 * between the pairs.
 */
package com.ralbelia.model;

public class DBCarpoolIndex {

	/**
	 * Coordinates are text, so callers must parse them to numbers before any distance or map
	 * calculation.
	 */
	private String yy;
	private String xx;
	private String GLType;
	private String parkingTime;
	private String parkingAddress;
	private String gpsXx;
	private String gpsYy;
	public String getParkingAddress() {
		return parkingAddress;
	}
	public void setParkingAddress(String parkingAddress) {
		this.parkingAddress = parkingAddress;
	}
	public String getParkingTime() {
		return parkingTime;
	}
	public void setParkingTime(String parkingTime) {
		this.parkingTime = parkingTime;
	}
	public String getGLType() {
		return GLType;
	}
	public void setGLType(String gLType) {
		GLType = gLType;
	}
	public String getYy() {
		return yy;
	}
	public void setYy(String yy) {
		this.yy = yy;
	}
	public String getXx() {
		return xx;
	}
	public void setXx(String xx) {
		this.xx = xx;
	}
	public String getGpsXx() {
		return gpsXx;
	}
	public void setGpsXx(String gpsXx) {
		this.gpsXx = gpsXx;
	}
	public String getGpsYy() {
		return gpsYy;
	}
	public void setGpsYy(String gpsYy) {
		this.gpsYy = gpsYy;
	}
}
