/*
 * Holds one user's profile, car details, a distance and a coordinate pair. The ints and doubles
 * start at zero and the strings at the empty string, so no getter returns null unless a caller
 * sets null.
 */
package com.ralbelia.model;

/**
 * 邀请出行用户
 *
 */
public class InviteTravler {
	private int appUserId=0;
	private int carUserId=0;
	private String nickName="";
	private String userLogo="";
	private String makeName="";
	private String serialName="";
	private String displace="";
	private String plateNum="";
	private String carModelName="";
	/**
	 * distance, yy and xx are plain doubles with no unit or range check. Zero is both the default
	 * and a valid value, so it cannot signal that a value was never set.
	 */
	private double distance=0;
	private double yy=0;
	private double xx=0;

	public int getAppUserId() {
		return appUserId;
	}

	public void setAppUserId(int appUserId) {
		this.appUserId = appUserId;
	}

	/**
	 * Returns the same field as getCarUserId below. Because its name lacks the get prefix,
	 * JavaBeans-style property lookup does not treat it as a property; only getCarUserId is seen.
	 */
	public int carUserId() {
		return carUserId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserLogo() {
		return userLogo;
	}

	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}

	public String getMakeName() {
		return makeName;
	}

	public void setMakeName(String makeName) {
		this.makeName = makeName;
	}

	public String getSerialName() {
		return serialName;
	}

	public void setSerialName(String serialName) {
		this.serialName = serialName;
	}

	public String getDisplace() {
		return displace;
	}

	public void setDisplace(String displace) {
		this.displace = displace;
	}

	public String getPlateNum() {
		return plateNum;
	}

	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}

	public String getCarModelName() {
		return carModelName;
	}

	public void setCarModelName(String carModelName) {
		this.carModelName = carModelName;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
	
	public double getYy() {
		return yy;
	}

	public void setYy(double yy) {
		this.yy = yy;
	}

	public double getXx() {
		return xx;
	}

	public void setXx(double xx) {
		this.xx = xx;
	}

	public int getCarUserId() {
		return carUserId;
	}

	public void setCarUserId(int carUserId) {
		this.carUserId = carUserId;
	}
}
