/*
 * Read-only id and name of one car model option.
 */
package com.ralbelia.model;

/**
 * 车型
 */
public class ModelElement {

	private String modelsId;
	private String modelsName;

	public String getModelsId() {
		return modelsId;
	}

	public String getModelsName() {
		return modelsName;
	}
}
