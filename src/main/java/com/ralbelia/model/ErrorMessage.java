/*
 * Result payload: an int type code and a message text, both read-only.
 */
package com.ralbelia.model;

/**
 * 返回结果 data: type 与提示信息
 */
public class ErrorMessage {

	private int type;
	private String errorMessage;

	public int getType() {
		return type;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
