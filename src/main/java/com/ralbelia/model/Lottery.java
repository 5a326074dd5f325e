/*
 * One lottery ticket record as text. Creation time, name and nickname are settable; the id and the
 * value are read-only.
 */
package com.ralbelia.model;

/**
 * 奖券
 */
public class Lottery {

	private String createTime;
	private String lotteryName;
	private String nickName;
	private String appUserLotteryId;
	/**
	 * Kept as a String, so callers must convert it before doing any arithmetic.
	 */
	private String value;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLotteryName() {
		return lotteryName;
	}

	public void setLotteryName(String lotteryName) {
		this.lotteryName = lotteryName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAppUserLotteryId() {
		return appUserLotteryId;
	}

	public String getValue() {
		return value;
	}
}
