/*
 * Holds one self-drive team trip: start and end coordinates and addresses, leader name and logo,
 * timing, distance, status codes and route choice. Each value is exposed through a plain getter
 * and setter.
 */
package com.ralbelia.model;

public  class TravlerTeamSelfDrive {
	private int teamId;			//车队id
	/**
	 * The end Y field and its accessors are spelled endPositinY, unlike endPositionX, so any
	 * name-based mapping has to use that spelling.
	 */
	private double endPositinY;		//终点Y轴
	private double startPositionY;			//起点Y轴
	private double startPositionX;		//起点X轴
	/**
	 * Text fields such as this one start with a placeholder string instead of null, while
	 * startTime, realEndTime and userLogo start as null, so callers must handle both forms.
	 */
	private String diffTime="暂无";//实际用时
	/**
	 * Starts as the four-letter string "null", not a null reference, so a null check does not
	 * catch an unset name.
	 */
	private String nikeName = "null";//队长昵称
	private String userLogo;//队长头像地址
	private String distance="暂无";//行驶距离
	private String endAddress="暂无";//终点地址
	/**
	 * This id and selfDriveUserId below are separate fields, each set on its own; nothing here
	 * keeps them equal.
	 */
	private int mySelfDriveUserId;//团成员id
	private String startTime;	//开始时间
	private String realEndTime;
	/**
	 * doStatus and status are two independent int codes, and both are 0 until set.
	 */
	private int doStatus;
	private int carUserId;
	private int status;		 //出行状态
	private double endPositionX;//终点X轴
	private String realStartTime="暂无"; //实际开始时间
	private String startAddress="暂无";//起点地址
	private int selfDriveUserId;
	/**
	 * teamDuration and teamDistance are ints, separate from the text fields diffTime and distance,
	 * so setting one kind does not update the other.
	 */
	private int teamDuration;
	private int teamDistance;
	/**
	 * A new instance holds 0 here until setRouteType is called.
	 */
	private int routeType;//1全部可走，2跳过高速
	public String getStartAddress() {
		return startAddress;
	}
	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}
	public int getSelfDriveUserId() {
		return selfDriveUserId;
	}
	public void setSelfDriveUserId(int selfDriveUserId) {
		this.selfDriveUserId = selfDriveUserId;
	}
	public int getDoStatus() {
		return doStatus;
	}
	public void setDoStatus(int doStatus) {
		this.doStatus = doStatus;
	}
	public int getCarUserId() {
		return carUserId;
	}
	public void setCarUserId(int carUserId) {
		this.carUserId = carUserId;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getTeamId() {
		return teamId;
	}
	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}
	/**
	 * Coordinates are doubles that start at 0.0, so an unset point reads as 0,0 rather than as
	 * missing.
	 */
	public double getEndPositionX() {
		return endPositionX;
	}
	public void setEndPositionX(double endPositionX) {
		this.endPositionX = endPositionX;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getUserLogo() {
		return userLogo;
	}
	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}
	public String getNikeName() {
		return nikeName;
	}
	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}
	public double getEndPositinY() {
		return endPositinY;
	}
	public void setEndPositinY(double endPositinY) {
		this.endPositinY = endPositinY;
	}
	public int getMySelfDriveUserId() {
		return mySelfDriveUserId;
	}
	public void setMySelfDriveUserId(int mySelfDriveUserId) {
		this.mySelfDriveUserId = mySelfDriveUserId;
	}
	public double getStartPositionY() {
		return startPositionY;
	}
	public void setStartPositionY(double startPositionY) {
		this.startPositionY = startPositionY;
	}
	public String getEndAddress() {
		return endAddress;
	}
	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}
	public double getStartPositionX() {
		return startPositionX;
	}
	public void setStartPositionX(double startPositionX) {
		this.startPositionX = startPositionX;
	}
	public String getDiffTime() {
		return diffTime;
	}
	public void setDiffTime(String diffTime) {
		this.diffTime = diffTime;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getRealStartTime() {
		return realStartTime;
	}
	public void setRealStartTime(String realStartTime) {
		this.realStartTime = realStartTime;
	}
	public String getRealEndTime() {
		return realEndTime;
	}
	public void setRealEndTime(String realEndTime) {
		this.realEndTime = realEndTime;
	}
	public int getTeamDistance() {
		return teamDistance;
	}
	public void setTeamDistance(int teamDistance) {
		this.teamDistance = teamDistance;
	}
	public int getTeamDuration() {
		return teamDuration;
	}
	public void setTeamDuration(int teamDuration) {
		this.teamDuration = teamDuration;
	}
	public int getRouteType() {
		return routeType;
	}
	public void setRouteType(int routeType) {
		this.routeType = routeType;
	}

}
