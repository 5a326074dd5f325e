/*
 * Both coordinates are kept as settable text, so any conversion to numbers happens in the callers.
 */
package com.ralbelia.model;

/**
 * 轨迹点, xx 经度 yy 纬度
 */
public class Locus {

	private String xx;
	private String yy;

	public String getXx() {
		return xx;
	}

	public void setXx(String xx) {
		this.xx = xx;
	}

	public String getYy() {
		return yy;
	}

	public void setYy(String yy) {
		this.yy = yy;
	}
}
