/*
 * Fault record for a vehicle in which every field is pre-filled, so each getter returns non-null
 * until a setter stores null. Text fields start with a shared placeholder string, the coordinates
 * start at "0", the status flag starts at "0", meaning no fault, and the diagnosis report starts
 * as an empty DiagnosisDetails.
 */
package com.ralbelia.model;

/**
 * 故障记录
 * 
 * */
public class BreakDownRecord {
	/** 故障时间 */
	private String errorDate = "暂无";
	/** 故障发生地点 */
	private String errorAddress = "暂无";
	/** 故障详情描述 */
	private String errorDesc = "暂无";
	/** 故障详情 */
	private String errorDetails = "暂无";
	/** 故障解除 */
	private String errorClear = "暂无";
	/** 故障码 */
	private String errorCode = "p3002";
	/** 诊断报告单数据 */
	private DiagnosisDetails diagnosisDetails = new DiagnosisDetails();
	/** 故障解除时间 */
	private String errorClearDate = "暂无";
	/** y坐标 */
	private String yy = "0";
	/** x坐标 */
	private String xx = "0";
	/** acc开关状态 */
	private String acc = "暂无";
	/** 是否有故障(1:有故障，0：没有)*/
	private String errorStatus = "0";

	/** 诊断详情是否为空(YES:诊断详情暂无) */
	private String diagnosisDetailsIsNil = "YES";



	public String getErrorDate() {
		return errorDate;
	}

	public void setErrorDate(String errorDate) {
		this.errorDate = errorDate;
	}

	/**
	 * This flag and the diagnosisDetails object are set separately, so setDiagnosisDetails leaves
	 * the flag at "YES" unless it is changed as well.
	 */
	public String getDiagnosisDetailsIsNil() {
		return diagnosisDetailsIsNil;
	}

	public void setDiagnosisDetailsIsNil(String diagnosisDetailsIsNil) {
		this.diagnosisDetailsIsNil = diagnosisDetailsIsNil;
	}

	public String getErrorAddress() {
		return errorAddress;
	}

	public void setErrorAddress(String errorAddress) {
		this.errorAddress = errorAddress;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}

	public String getErrorDetails() {
		return errorDetails;
	}

	public void setErrorDetails(String errorDetails) {
		this.errorDetails = errorDetails;
	}

	public String getErrorClear() {
		return errorClear;
	}

	public void setErrorClear(String errorClear) {
		this.errorClear = errorClear;
	}

	/**
	 * Defaults to a fixed code string rather than the placeholder, so a record that was never set
	 * still reports a code.
	 */
	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public DiagnosisDetails getDiagnosisDetails() {
		return diagnosisDetails;
	}

	public void setDiagnosisDetails(DiagnosisDetails diagnosisDetails) {
		this.diagnosisDetails = diagnosisDetails;
	}

	public String getErrorClearDate() {
		return errorClearDate;
	}

	public void setErrorClearDate(String errorClearDate) {
		this.errorClearDate = errorClearDate;
	}

	/**
	 * Coordinates are strings that callers must parse; the default "0" parses to zero.
	 */
	public String getYy() {
		return yy;
	}

	public void setYy(String yy) {
		this.yy = yy;
	}

	public String getXx() {
		return xx;
	}

	public void setXx(String xx) {
		this.xx = xx;
	}

	public String getAcc() {
		return acc;
	}

	public void setAcc(String acc) {
		this.acc = acc;
	}

	/**
	 * Holds "1" or "0" per the field comment, but the setter accepts any string.
	 */
	public String getErrorStatus() {
		return errorStatus;
	}

	public void setErrorStatus(String errorStatus) {
		this.errorStatus = errorStatus;
	}
}
