/*
 * Holds one user's settings as a plain bean: seven float reminder values that start at 0, a logo
 * string, a boolean flag and three further values. Each value is read and written only through its
 * own getter and setter, with no checks or conversion.
 */
package com.ralbelia.model;

public class SettingDetails {
	/**
	 * The seven float fields below are set to 0 explicitly, so a new instance reads 0.0 for each
	 * until a setter runs.
	 */
	private float position = 0;			//位置提醒类型
	private float maintenanceMileage = 0;//保养里程
	private float card = 0;//用卡提醒
	private float voice = 0; //语音提示
	private float inspection = 0;//验车提醒
	private float speed = 0;//车速提醒
	private float renewal = 0;//违章车损提醒
	private String userLogo;  //当前用户的头像
	/**
	 * Because the field name starts with is, its accessors are isEdogOpen and setEdogOpen rather
	 * than getIsEdogOpen. It is false until set.
	 */
	private boolean isEdogOpen;   //电子狗点亮
	/**
	 * Stored as a String, so any time arithmetic has to parse it first; it is null until set.
	 */
	private String gprsCardUseTime; //流量剩余时间
	/**
	 * warnLiuLiang is an int that starts at 0, while useLiuLiang below is a String that starts as
	 * null, so the two cannot be compared without conversion.
	 */
	private int warnLiuLiang;
	private String useLiuLiang;

	public float getPosition() {
		return position;
	}

	public void setPosition(float position) {
		this.position = position;
	}

	public float getMaintenanceMileage() {
		return maintenanceMileage;
	}

	public void setMaintenanceMileage(float maintenanceMileage) {
		this.maintenanceMileage = maintenanceMileage;
	}

	public float getCard() {
		return card;
	}

	public void setCard(float card) {
		this.card = card;
	}

	public float getVoice() {
		return voice;
	}

	public void setVoice(float voice) {
		this.voice = voice;
	}

	public float getInspection() {
		return inspection;
	}

	public void setInspection(float inspection) {
		this.inspection = inspection;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getRenewal() {
		return renewal;
	}

	public void setRenewal(float renewal) {
		this.renewal = renewal;
	}

	public String getUserLogo() {
		return userLogo;
	}

	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}

	public boolean isEdogOpen() {
		return isEdogOpen;
	}

	public void setEdogOpen(boolean isEdogOpen) {
		this.isEdogOpen = isEdogOpen;
	}

	public String getGprsCardUseTime() {
		return gprsCardUseTime;
	}

	public void setGprsCardUseTime(String gprsCardUseTime) {
		this.gprsCardUseTime = gprsCardUseTime;
	}

	public int getWarnLiuLiang() {
		return warnLiuLiang;
	}

	public void setWarnLiuLiang(int warnLiuLiang) {
		this.warnLiuLiang = warnLiuLiang;
	}

	public String getUseLiuLiang() {
		return useLiuLiang;
	}

	public void setUseLiuLiang(String useLiuLiang) {
		this.useLiuLiang = useLiuLiang;
	}

}
