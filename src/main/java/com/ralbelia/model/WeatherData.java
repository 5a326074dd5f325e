/*
 * Holds one day's weather as nine text values, each set and read through its own accessor with no
 * parsing or checks.
 */
package com.ralbelia.model;

/**未来三天天气数据对象
 */
public class WeatherData {
	private String airQuality;
	private String weekDay;
	/**
	 * clIndex, cyIndex, trIndex and xcIndex are independent strings, and each is null until set.
	 */
	private String clIndex;
	private String cyIndex;
	/**
	 * Temperature is kept as text, so any numeric comparison needs parsing first.
	 */
	private String temp;
	private String weather;
	private String trIndex;
	/**
	 * date and weekDay are stored separately, so nothing here keeps them consistent with each
	 * other.
	 */
	private String date;
	private String xcIndex;
	public String getAirQuality() {
		return airQuality;
	}
	public void setAirQuality(String airQuality) {
		this.airQuality = airQuality;
	}
	public String getWeekDay() {
		return weekDay;
	}
	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}
	public String getClIndex() {
		return clIndex;
	}
	public void setClIndex(String clIndex) {
		this.clIndex = clIndex;
	}
	public String getCyIndex() {
		return cyIndex;
	}
	public void setCyIndex(String cyIndex) {
		this.cyIndex = cyIndex;
	}
	public String getTemp() {
		return temp;
	}
	public void setTemp(String temp) {
		this.temp = temp;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public String getTrIndex() {
		return trIndex;
	}
	public void setTrIndex(String trIndex) {
		this.trIndex = trIndex;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getXcIndex() {
		return xcIndex;
	}
	public void setXcIndex(String xcIndex) {
		this.xcIndex = xcIndex;
	}

}
