/*
 * Groups a UserInfoJson with weekly and daily score objects. Each is built at construction, so the
 * getters return objects rather than null until a setter replaces one, possibly with null.
 */
package com.ralbelia.model;

public class DBGameCarMainIndex {
	private UserInfoJson userInfoJson = new UserInfoJson();
	//星期评分
	private WeeklyJson weeklyJson = new WeeklyJson();
	//每天评分
	private DailyJson dailyJson = new DailyJson();
	
	public UserInfoJson getUserInfoJson() {
		return userInfoJson;
	}

	public void setUserInfoJson(UserInfoJson userInfoJson) {
		this.userInfoJson = userInfoJson;
	}

	public WeeklyJson getWeeklyJson() {
		return weeklyJson;
	}

	public void setWeeklyJson(WeeklyJson weeklyJson) {
		this.weeklyJson = weeklyJson;
	}

	public DailyJson getDailyJson() {
		return dailyJson;
	}

	public void setDailyJson(DailyJson dailyJson) {
		this.dailyJson = dailyJson;
	}
}
