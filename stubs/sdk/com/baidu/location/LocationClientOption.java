// Stand-in for the Baidu Location SDK 4.x class com.baidu.location.LocationClientOption: keeps the options set.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	/** 替身不做坐标偏移：无论bd09ll还是gcj02，都原样给出定位坐标 */
	String coorType;
	int scanSpan;
	int timeOut;
	/**
	 * Only stored here: LocationClient never reads it, so fixes carry no address, unlike the SDK.
	 */
	boolean isNeedAddress;
	LocationMode locationMode;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** 小于1000毫秒时只定位一次，否则按此间隔重复回调 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}
}
