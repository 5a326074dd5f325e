/*
 * Like DBAfterLoginMainIndex without the user fields: it holds HuangLi, weather, a notice and an
 * ad value. sysMsg and show_a have no setters here.
 */
package com.ralbelia.model;

/**
 * <p>
 * 返回主页数据集包括公告和广告
 * </p>
 */
public class DBMainIndex {

	private HuangLi huangli;

	private WeatherData weatherData;

	private String sysMsg;// 首页公告内容

	private String show_a;// 开机广告-登录-注册页

	public HuangLi getHuangli() {
		return huangli;
	}

	public void setHuangli(HuangLi huangli) {
		this.huangli = huangli;
	}

	public WeatherData getWeatherData() {
		return weatherData;
	}

	public void setWeatherData(WeatherData weatherData) {
		this.weatherData = weatherData;
	}

	public String getSysMsg() {
		return sysMsg;
	}

	/**
	 * Returns show_a; as a JavaBean property it reads as registerAdUrl.
	 */
	public String getRegisterAdUrl() {
		return show_a;
	}
}
