/*
 * Holds one entry of a car position list: a user id, a nickname, a distance and the xx and yy
 * coordinates. The numbers start at zero and nickName at null, and no value is checked.
 */
package com.ralbelia.model;

/**
 * 出行分类某辆车子的经纬度
 *
 */
public class LocationItemCarInTravel {
	private double distance;
	private String nickName;
	private int userId;
	private double xx;
	private double yy;
	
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
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public double getXx() {
		return xx;
	}
	public void setXx(double xx) {
		this.xx = xx;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}

}
