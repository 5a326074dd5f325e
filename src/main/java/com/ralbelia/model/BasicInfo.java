/*
 * Holds a vehicle's identifying details as strings: brand name, logo path, series, displacement
 * and plate number. Each field starts null and changes only through its setter, with no checks.
 */
package com.ralbelia.model;

/**
 * 基本信息
 *
 */
public class BasicInfo {
	// 品牌名称
	private String modelName;
	// 品牌标志
	private String logoPath;
	// 品牌系列
	private String seriesName;
	// 车型排量
	private String displaceName;
	// 车牌号
	private String plateNum;

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getDisplaceName() {
		return displaceName;
	}

	public void setDisplaceName(String displaceName) {
		this.displaceName = displaceName;
	}

	/**
	 * The path is kept exactly as given; nothing here loads it or checks it.
	 */
	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getPlateNum() {
		return plateNum;
	}

	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}

}
