/*
 * Groups BasicInfo, MaintInfo and OilConsumInfo into one result. All three start null and are only
 * filled through their setters, so each getter may return null on a fresh instance.
 */
package com.ralbelia.model;

/**
 * <p>
 *  维护
 * </p>
 */
public class DBCuringMainIndex {
	private BasicInfo basicInfo;
	
	private MaintInfo maintInfo;
	
	private OilConsumInfo oilConsumInfo;

	public OilConsumInfo getOilConsumInfo() {
		return oilConsumInfo;
	}

	public void setOilConsumInfo(OilConsumInfo oilConsumInfo) {
		this.oilConsumInfo = oilConsumInfo;
	}

	public BasicInfo getBasicInfo() {
		return basicInfo;
	}

	public void setBasicInfo(BasicInfo basicInfo) {
		this.basicInfo = basicInfo;
	}

	public MaintInfo getMaintInfo() {
		return maintInfo;
	}

	public void setMaintInfo(MaintInfo maintInfo) {
		this.maintInfo = maintInfo;
	}
	
}
