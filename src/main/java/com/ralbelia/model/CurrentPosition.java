/*
 * Holds one reported position as plain strings: an address, a timestamp split into year, month,
 * day, hour, minute and second fields, a whole time string, plus GLType and acc. Getters and
 * setters only store and return values. Nothing here parses or validates them, or keeps the split
 * parts in step with time.
 */
package com.ralbelia.model;

/**
 *
 * @ClassName CurrentPosition.java
 * @Description:当前位置bean
 */
public class CurrentPosition {

	private String address;
	private String yyyy;
	/**
	 * MM and mm differ only in case, and so do their accessors getMM/setMM and getMm/setMm, so a
	 * one-letter slip reads or writes the wrong field.
	 */
	private String MM;
	private String dd;
	private String HH;
	private String mm;
	private String ss;
	private String time;
	private String GLType;
	private String acc;
	public String getMm() {
		return mm;
	}
	public void setMm(String mm) {
		this.mm = mm;
	}
	public String getDd() {
		return dd;
	}
	public void setDd(String dd) {
		this.dd = dd;
	}
	public String getHH() {
		return HH;
	}
	public void setHH(String hH) {
		HH = hH;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getGLType() {
		return GLType;
	}
	public void setGLType(String gLType) {
		GLType = gLType;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}

	public String getMM() {
		return MM;
	}
	public void setMM(String mM) {
		MM = mM;
	}
	public String getYyyy() {
		return yyyy;
	}
	public void setYyyy(String yyyy) {
		this.yyyy = yyyy;
	}
	public String getSs() {
		return ss;
	}
	public void setSs(String ss) {
		this.ss = ss;
	}
	public String getAcc() {
		return acc;
	}
	public void setAcc(String acc) {
		this.acc = acc;
	}
}
