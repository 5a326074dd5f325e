/*
 * One travelling member: app user id and nickname, read-only.
 */
package com.ralbelia.model;

/**
 * 出行成员
 */
public class TravelerGoing {

	private String appUserId;
	private String nickName;

	public String getAppUserId() {
		return appUserId;
	}

	public String getNickName() {
		return nickName;
	}
}
