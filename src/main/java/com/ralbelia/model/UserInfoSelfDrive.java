/*
 * Describes one team member with three separate ids, a status code, a nickname and a logo path,
 * kept as plain fields behind getters and setters.
 */
package com.ralbelia.model;

public class UserInfoSelfDrive {
	public int getSelfDriveUserId() {
		return selfDriveUserId;
	}

	public void setSelfDriveUserId(int selfDriveUserId) {
		this.selfDriveUserId = selfDriveUserId;
	}

	public int getSolutionStatus() {
		return solutionStatus;
	}

	public void setSolutionStatus(int solutionStatus) {
		this.solutionStatus = solutionStatus;
	}

	public int getCarUserId() {
		return carUserId;
	}

	public void setCarUserId(int carUserId) {
		this.carUserId = carUserId;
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

	public int getAppUserId() {
		return appUserId;
	}

	public void setAppUserId(int appUserId) {
		this.appUserId = appUserId;
	}


	/**
	 * The fields are declared after the accessors, which Java allows. Each int id starts at 0 and
	 * each String at null until its setter runs.
	 */
	private int selfDriveUserId;	//用户id
	private int solutionStatus;		//队员状态
	private int carUserId;			//车机用户id
	private String nickName;		//昵称
	private String userLogo;		//头像地址
	private int appUserId;		//应用用户id

}
