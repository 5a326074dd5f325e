/*
 * Read-only holder for one ignition or anti-theft record: five String fields with getters and no
 * setters.
 */
package com.ralbelia.model;

/**
 * 点火/防盗记录
 */
public class Acc {

	private String time;
	private String acc;
	private String address;
	private String tips;
	private String sysTime;

	public String getTime() {
		return time;
	}

	public String getAcc() {
		return acc;
	}

	public String getAddress() {
		return address;
	}

	public String getTips() {
		return tips;
	}

	public String getSysTime() {
		return sysTime;
	}
}
