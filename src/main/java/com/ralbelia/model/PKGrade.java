// Written for the class com.ralbelia.model.PKGrade, which the first commit uses but lacks.
package com.ralbelia.model;

/**
 * PK成绩
 */
public class PKGrade {

	private float grade;

	public float getGrade() {
		return grade;
	}
}
