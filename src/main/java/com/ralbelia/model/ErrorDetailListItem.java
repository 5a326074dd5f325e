/*
 * Pairs a result value with one ErrorDetail. Both start non-null: result as the text 1000 and
 * errorDetails as a fresh ErrorDetail with its own defaults.
 */
package com.ralbelia.model;

/**
 * 故障详细信息
 * 
 */
public class ErrorDetailListItem {
	/**
	 * 获取结果标志
	 */
	private String result="1000";
	
	/**
	 * 获取一条故障的详细信息
	 */
	private ErrorDetail errorDetails = new ErrorDetail();

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public ErrorDetail getErrorDetails() {
		return errorDetails;
	}

	public void setErrorDetails(ErrorDetail errorDetails) {
		this.errorDetails = errorDetails;
	}
}
