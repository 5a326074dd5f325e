/*
 * Holds a car's file record as nineteen string fields covering the user, plate, GPRS card, device,
 * dates, model, insurance and services. Every field starts null. Each accessor only stores or
 * returns its value; nothing parses, trims or validates it.
 */
package com.ralbelia.model;

/**
 * @Description:汽车档案
 */
public class DBCarFileIndex {

	private String userName;
	private String mobileNum;
	/**
	 * plateNum and plateNumCity are separate fields, and nothing here joins them into one plate
	 * string.
	 */
	private String plateNum;
	private String plateNumCity;
	private String gprsNum;
	/**
	 * gprsCardUseTime, buyCarDate, openCardDate and insuranceDate are text, so no date format is
	 * enforced; callers that compare or sort them must parse them first.
	 */
	private String gprsCardUseTime;
	private String imei;
	private String buyCarDate;
	private String openCardDate;
	private String displaceName;
	private String safetyName;
	private String modelName;
	private String companyName;
	private String insuranceDate;
	private String seriesName;
    /**
     * The three service fields are strings, not booleans, so whatever value marks a service as on
     * or off is chosen by the caller; this class does not interpret them.
     */
    private String voiceService;//语音服务
    private String locationService;//位置服务
    private String burglarService;//防盗服务
    private String safetyPolicyNum;
	/**
	 * Accessors are ordered differently from the fields but still pair up one to one by name; new
	 * fields need matching get/set names to form a JavaBean property.
	 */
	public String getLocationService() {
		return locationService;
	}

	public void setLocationService(String locationService) {
		this.locationService = locationService;
	}

	public String getBurglarService() {
		return burglarService;
	}

	public void setBurglarService(String burglarService) {
		this.burglarService = burglarService;
	}

	public String getVoiceService() {
		return voiceService;
	}

	public void setVoiceService(String voiceService) {
		this.voiceService = voiceService;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getSafetyPolicyNum() {
		return safetyPolicyNum;
	}

	public void setSafetyPolicyNum(String safetyPolicyNum) {
		this.safetyPolicyNum = safetyPolicyNum;
	}

	public String getOpenCardDate() {
		return openCardDate;
	}

	public void setOpenCardDate(String openCardDate) {
		this.openCardDate = openCardDate;
	}

	public String getPlateNumCity() {
		return plateNumCity;
	}

	public void setPlateNumCity(String plateNumCity) {
		this.plateNumCity = plateNumCity;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getGprsCardUseTime() {
		return gprsCardUseTime;
	}

	public void setGprsCardUseTime(String gprsCardUseTime) {
		this.gprsCardUseTime = gprsCardUseTime;
	}

	public String getDisplaceName() {
		return displaceName;
	}

	public void setDisplaceName(String displaceName) {
		this.displaceName = displaceName;
	}

	public String getInsuranceDate() {
		return insuranceDate;
	}

	public void setInsuranceDate(String insuranceDate) {
		this.insuranceDate = insuranceDate;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGprsNum() {
		return gprsNum;
	}

	public void setGprsNum(String gprsNum) {
		this.gprsNum = gprsNum;
	}

	public String getBuyCarDate() {
		return buyCarDate;
	}

	public void setBuyCarDate(String buyCarDate) {
		this.buyCarDate = buyCarDate;
	}

	public String getPlateNum() {
		return plateNum;
	}

	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}

	public String getSafetyName() {
		return safetyName;
	}

	public void setSafetyName(String safetyName) {
		this.safetyName = safetyName;
	}
}
