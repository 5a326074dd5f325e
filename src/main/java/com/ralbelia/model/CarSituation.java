/*
 * A vehicle check result made of two groups of string fields. The first group, date through
 * avgConsume, starts with defaults: the placeholder string, or "1" for checkType. Those getters
 * return non-null until a setter stores null. The second group, innitionSystem through notHotCar,
 * has no defaults and returns null until set. No method derives one field from another.
 */
package com.ralbelia.model;

/**
 * 车况诊断 
 * 
 *
 */
public class CarSituation {

	private String date = "暂无";
	//类型,1:快速检测,2:主要检测
	private String checkType = "1";
	//类型名称.1:快速检测,2:主要检测
	private String checkTypeName = "暂无";
	//地点
	private String address = "暂无";
	//分数
	private String score = "暂无";

	//发动机转速
	private String engineSpeed = "暂无";
	//发动机温度
	private String temp = "暂无";
	//电压
	private String voltage = "暂无";  
	//档位
	private String tr = "暂无";
	//燃料消耗率
	private String avgConsume = "暂无";

	//点火系统
	private String innitionSystem;
	//冷却系统
	private String coolingSystem;
	//启动系统
	private String startSystem;
	//刹车系统
	private String brakeSystem;
	//供油系统
	private String fuelSystem;
	//行驶系统
	private String travelSystem;
	//润滑系统
	private String lubricatingSystem;
	//变速系统
	private String transmissionSystem;
	//加速和减速
	private String accDec;
	//怠速
	private String ldle;
	//转弯
	private String turning;
	//未暖车
	private String notHotCar;

	
	
	/**
	 * The date is kept as text in whatever format the caller supplied; no parsing or ordering
	 * happens here.
	 */
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * checkType and checkTypeName are independent, so setting the type to "2" leaves the name at
	 * its old value until setCheckTypeName is also called.
	 */
	public String getCheckType() {
		return checkType;
	}
	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}
	public String getCheckTypeName() {
		return checkTypeName;
	}
	public void setCheckTypeName(String checkTypeName) {
		this.checkTypeName = checkTypeName;
	}
	public String getAddress() {
		return address;
	}
	/**
	 * The placeholder default is replaced wholesale by the setter, including with null.
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * The score is text, and its default is the placeholder rather than a number, so
	 * Integer.parseInt on an unset score throws NumberFormatException.
	 */
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	/**
	 * Engine speed, temperature and voltage are stored without units; each string carries whatever
	 * text the caller set.
	 */
	public String getEngineSpeed() {
		return engineSpeed;
	}
	public void setEngineSpeed(String engineSpeed) {
		this.engineSpeed = engineSpeed;
	}
	public String getTemp() {
		return temp;
	}
	public void setTemp(String temp) {
		this.temp = temp;
	}
	public String getVoltage() {
		return voltage;
	}
	public void setVoltage(String voltage) {
		this.voltage = voltage;
	}
	/**
	 * The gear value is kept as free text with no range check.
	 */
	public String getTr() {
		return tr;
	}
	public void setTr(String tr) {
		this.tr = tr;
	}
	/**
	 * The setter overwrites the placeholder default with any string, including an empty one.
	 */
	public String getAvgConsume() {
		return avgConsume;
	}
	public void setAvgConsume(String avgConsume) {
		this.avgConsume = avgConsume;
	}
	public String getInnitionSystem() {
		return innitionSystem;
	}
	public void setInnitionSystem(String innitionSystem) {
		this.innitionSystem = innitionSystem;
	}
	public String getCoolingSystem() {
		return coolingSystem;
	}
	public void setCoolingSystem(String coolingSystem) {
		this.coolingSystem = coolingSystem;
	}
	public String getStartSystem() {
		return startSystem;
	}
	public void setStartSystem(String startSystem) {
		this.startSystem = startSystem;
	}
	public String getBrakeSystem() {
		return brakeSystem;
	}
	public void setBrakeSystem(String brakeSystem) {
		this.brakeSystem = brakeSystem;
	}
	public String getFuelSystem() {
		return fuelSystem;
	}
	public void setFuelSystem(String fuelSystem) {
		this.fuelSystem = fuelSystem;
	}
	public String getTravelSystem() {
		return travelSystem;
	}
	public void setTravelSystem(String travelSystem) {
		this.travelSystem = travelSystem;
	}
	public String getLubricatingSystem() {
		return lubricatingSystem;
	}
	public void setLubricatingSystem(String lubricatingSystem) {
		this.lubricatingSystem = lubricatingSystem;
	}
	public String getTransmissionSystem() {
		return transmissionSystem;
	}
	public void setTransmissionSystem(String transmissionSystem) {
		this.transmissionSystem = transmissionSystem;
	}
	public String getAccDec() {
		return accDec;
	}
	public void setAccDec(String accDec) {
		this.accDec = accDec;
	}
	public String getLdle() {
		return ldle;
	}
	public void setLdle(String ldle) {
		this.ldle = ldle;
	}
	public String getTurning() {
		return turning;
	}
	public void setTurning(String turning) {
		this.turning = turning;
	}
	public String getNotHotCar() {
		return notHotCar;
	}
	public void setNotHotCar(String notHotCar) {
		this.notHotCar = notHotCar;
	}

}
