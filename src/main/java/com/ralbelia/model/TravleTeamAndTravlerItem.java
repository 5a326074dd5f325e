/*
 * Pairs one team record with the list of its member records. Both start as new empty objects, so
 * neither getter returns null unless a setter is passed null.
 */
package com.ralbelia.model;

import java.util.ArrayList;

public class TravleTeamAndTravlerItem {
	TravlerTeamSelfDrive teamInfo = new TravlerTeamSelfDrive();
	public TravlerTeamSelfDrive getTeamInfo() {
		return teamInfo;
	}

	public void setTeamInfo(TravlerTeamSelfDrive teamInfo) {
		this.teamInfo = teamInfo;
	}

	public ArrayList<UserInfoSelfDrive> getUserInfoList() {
		return userInfoList;
	}

	public void setUserInfoList(ArrayList<UserInfoSelfDrive> userInfoList) {
		this.userInfoList = userInfoList;
	}

	ArrayList<UserInfoSelfDrive> userInfoList = new ArrayList<UserInfoSelfDrive>();
}
