/*
 * Carries one user's membership in a team: user and team ids, role, reminder mode, reminder
 * distances and a car-user value, each as a plain field with a getter and setter.
 */
package com.ralbelia.model;

public class TravelTeamGoing {
	private int userId;//用户id
	private int teamId;//团id
	private int isTeamLeader;//是否为队长    1：队长；2：队员
	private int chooseDistance;//选择提醒模式   1：车队集中模式；2：车群集中模式
	/**
	 * The setter keeps the caller's array itself, so later changes to that array show through the
	 * getter; it is null until set.
	 */
	private String[] remindDistance;	//提醒距离
	public int getIsCarUser() {
		return isCarUser;
	}

	public void setIsCarUser(int isCarUser) {
		this.isCarUser = isCarUser;
	}
	private int isCarUser;
	public String[] getRemindDistance() {
		return remindDistance;
	}

	public void setRemindDistance(String[] remindDistance) {
		this.remindDistance = remindDistance;
	}

	public int getChooseDistance() {
		return chooseDistance;
	}
	public void setChooseDistance(int chooseDistance) {
		this.chooseDistance = chooseDistance;
	}
	public int getIsTeamLeader() {
		return isTeamLeader;
	}
	public void setIsTeamLeader(int isTeamLeader) {
		this.isTeamLeader = isTeamLeader;
	}
	public int getTeamId() {
		return teamId;
	}
	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
}
