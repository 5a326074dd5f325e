/*
 * Holds one set of engine-related readings and counters as twenty-two String fields, all null
 * until set. Each setter stores its argument unchanged and each getter returns it. No value is
 * parsed or range-checked here, so numeric fields such as voltage or mileage arrive and leave as
 * text, and a reader must parse them and handle null. The accessors are listed in a different
 * order from the fields, but each pair touches only its own field, so calls may come in any order.
 */
package com.ralbelia.model;

public class EcuJson {
	/**
	 * This first block holds readings and counters. The error-prefixed fields pair by name with
	 * temp, voltage, speed and engine speed, but nothing here links their values.
	 */
	private String temp;
	private String load;
	private String ldleCount;
	private String voltage;
	private String errorVol;
	private String notHotCarCount;
	private String avgConsume;
	private String errorEngineSpeed;
	private String errorSpeed;
	private String errorTemp;
	/**
	 * The three counters n020Count, n021Count and n022Count are separate fields with no shared
	 * logic; each is set and read on its own.
	 */
	private String n022Count;
	private String errorCode;
	private String errorCount;
	private String n020Count;
	private String n021Count;
	private String checkTime;
	private String engineTime;
	private String acc;

	/**
	 * A second block of four fields, kept apart from the first, whose accessors appear first in
	 * the class.
	 */
	private String nowSpeed;
	private String mileage;
	private String tr;
	private String engineSpeed;
	
	
	
	public String getN021Count() {
		return n021Count;
	}
	public void setN021Count(String n021Count) {
		this.n021Count = n021Count;
	}
	public String getNowSpeed() {
		return nowSpeed;
	}
	public void setNowSpeed(String nowSpeed) {
		this.nowSpeed = nowSpeed;
	}
	public String getMileage() {
		return mileage;
	}
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	public String getTr() {
		return tr;
	}
	public void setTr(String tr) {
		this.tr = tr;
	}
	public String getEngineSpeed() {
		return engineSpeed;
	}
	public void setEngineSpeed(String engineSpeed) {
		this.engineSpeed = engineSpeed;
	}
	public String getErrorCount() {
		return errorCount;
	}
	public void setErrorCount(String errorCount) {
		this.errorCount = errorCount;
	}
	public String getN020Count() {
		return n020Count;
	}
	public void setN020Count(String n020Count) {
		this.n020Count = n020Count;
	}
	public String getCheckTime() {
		return checkTime;
	}
	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}
	public String getEngineTime() {
		return engineTime;
	}
	public void setEngineTime(String engineTime) {
		this.engineTime = engineTime;
	}
	public String getAcc() {
		return acc;
	}
	public void setAcc(String acc) {
		this.acc = acc;
	}
	/**
	 * The accessor names follow the field name ldleCount exactly, so any mapping by property name
	 * must use that spelling.
	 */
	public String getLdleCount() {
		return ldleCount;
	}
	public void setLdleCount(String ldleCount) {
		this.ldleCount = ldleCount;
	}
	public String getVoltage() {
		return voltage;
	}
	public void setVoltage(String voltage) {
		this.voltage = voltage;
	}
	public String getN022Count() {
		return n022Count;
	}
	public void setN022Count(String n022Count) {
		this.n022Count = n022Count;
	}
	public String getErrorTemp() {
		return errorTemp;
	}
	public void setErrorTemp(String errorTemp) {
		this.errorTemp = errorTemp;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public String getTemp() {
		return temp;
	}
	public void setTemp(String temp) {
		this.temp = temp;
	}
	public String getLoad() {
		return load;
	}
	public void setLoad(String load) {
		this.load = load;
	}
	public String getNotHotCarCount() {
		return notHotCarCount;
	}
	public void setNotHotCarCount(String notHotCarCount) {
		this.notHotCarCount = notHotCarCount;
	}
	public String getAvgConsume() {
		return avgConsume;
	}
	public void setAvgConsume(String avgConsume) {
		this.avgConsume = avgConsume;
	}
	public String getErrorEngineSpeed() {
		return errorEngineSpeed;
	}
	public void setErrorEngineSpeed(String errorEngineSpeed) {
		this.errorEngineSpeed = errorEngineSpeed;
	}
	public String getErrorSpeed() {
		return errorSpeed;
	}
	public void setErrorSpeed(String errorSpeed) {
		this.errorSpeed = errorSpeed;
	}
	public String getErrorVol() {
		return errorVol;
	}
	public void setErrorVol(String errorVol) {
		this.errorVol = errorVol;
	}
	
}
