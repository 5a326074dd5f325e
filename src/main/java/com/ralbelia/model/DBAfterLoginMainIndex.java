/*
 * Collects what is shown after login: a nickname, a user logo, two flags, a notice, an ad value,
 * car info, weather and HuangLi data. Fields start null or false, and only some of them have
 * setters.
 */
package com.ralbelia.model;

/**
 *
 * @Description:登录后首页信息
 */
public class DBAfterLoginMainIndex {

	private String nickName;// 昵称

	private String userLogo;

	/**
	 * Both boolean fields default to false until setIs818 or setIs919 is called.
	 */
	private boolean is818;

	private boolean is919;

	/**
	 * sysMsg and show_a have getters but no setters in this class, so no code here assigns them.
	 */
	private String sysMsg;// 首页公告内容

	private String show_a;// 开机广告-登录后

	private CarInfo carInfo;

	private WeatherData weatherData;

	private HuangLi huangli;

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

	public CarInfo getCarInfo() {
		return carInfo;
	}

	public void setCarInfo(CarInfo carInfo) {
		this.carInfo = carInfo;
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

	public boolean isIs818() {
		return is818;
	}

	public void setIs818(boolean is818) {
		this.is818 = is818;
	}

	public boolean isIs919() {
		return is919;
	}

	public void setIs919(boolean is919) {
		this.is919 = is919;
	}

	public String getSysMsg() {
		return sysMsg;
	}

	/**
	 * Returns the show_a field; under JavaBean naming the property reads as loginAdUrl, not
	 * show_a.
	 */
	public String getLoginAdUrl() {
		return show_a;
	}
}
