/*
 * Holds one PK grade as a read-only float.
 */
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
