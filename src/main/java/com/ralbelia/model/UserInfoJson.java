/*
 * Profile shown alongside a shared car: nickname, city, and the car's brand, series, displacement
 * and model names, all as read-only text.
 */
package com.ralbelia.model;

/**
 * 晒车用户信息
 */
public class UserInfoJson {

	private String nickName;
	private String cityName;
	private String brandName;
	private String seriesName;
	private String displaceName;
	private String modelName;

	public String getNickName() {
		return nickName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public String getDisplaceName() {
		return displaceName;
	}

	public String getModelName() {
		return modelName;
	}
}
