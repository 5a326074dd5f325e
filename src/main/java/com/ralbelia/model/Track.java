/*
 * One trip: start and end times, mileage, start and end places, start and end log ids, and a
 * coordinate pair for each end, all as read-only text.
 */
package com.ralbelia.model;

/**
 * 行程
 */
public class Track {

	private String startTime;
	private String endTime;
	private String mileage;
	private String startPoint;
	private String endPoint;
	private String startLogId;
	private String endLogId;
	/**
	 * Start and end each have their own xx/yy pair, kept as text just like Locus.
	 */
	private String startXx;
	private String startYy;
	private String endXx;
	private String endYy;

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getMileage() {
		return mileage;
	}

	public String getStartPoint() {
		return startPoint;
	}

	public String getEndPoint() {
		return endPoint;
	}

	public String getStartLogId() {
		return startLogId;
	}

	public String getEndLogId() {
		return endLogId;
	}

	public String getStartXx() {
		return startXx;
	}

	public String getStartYy() {
		return startYy;
	}

	public String getEndXx() {
		return endXx;
	}

	public String getEndYy() {
		return endYy;
	}
}
