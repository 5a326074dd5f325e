/*
 * Describes one navigation reminder record in which every field is a String with a preset starting
 * value, so a record built without any setter calls already carries complete display text.
 */
package com.ralbelia.model;

import com.ralbelia.utils.DateUtils;

public class TrafficRecord   {

	private String startAddress = "暂无";//起点地址
	/**
	 * Both this id and the warning type ids below are fixed preset strings, and a caller must
	 * overwrite them for any other record.
	 */
	private String navigationId = "187";
	private String endPoint = "暂无";//终点经纬度
	private String status = "1";//状态
	/**
	 * Evaluated once each time an instance is constructed, so it holds the creation time to the
	 * minute. It is not refreshed later, and a setter call replaces it.
	 */
	private String createDate = DateUtils.getSysDate("yyyy-MM-dd HH:mm");//创建时间
	private String warningType = "暂无";
	private String endAddress = "暂无";//终点地址
	/**
	 * The value carries its unit inside the string, so it is display text and must be parsed
	 * before any numeric use.
	 */
	private String remindMileage = "300米";//提醒距离
	/**
	 * Comma-separated ids with a trailing comma; String.split(",") drops the trailing empty entry,
	 * giving the two items "5" and "3".
	 */
	private String warningTypeId = "5,3,";//提醒类型id
	private String startPoint = "暂无";//起点经纬度

	public String getStartAddress() {
		return startAddress;
	}
	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}
	public String getNavigationId() {
		return navigationId;
	}
	public void setNavigationId(String navigationId) {
		this.navigationId = navigationId;
	}
	public String getEndPoint() {
		return endPoint;
	}
	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getWarningType() {
		return warningType;
	}
	public void setWarningType(String warningType) {
		this.warningType = warningType;
	}
	public String getEndAddress() {
		return endAddress;
	}
	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}
	public String getRemindMileage() {
		return remindMileage;
	}
	public void setRemindMileage(String remindMileage) {
		this.remindMileage = remindMileage;
	}
	public String getWarningTypeId() {
		return warningTypeId;
	}
	public void setWarningTypeId(String warningTypeId) {
		this.warningTypeId = warningTypeId;
	}
	public String getStartPoint() {
		return startPoint;
	}
	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}

}
