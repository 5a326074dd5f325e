/*
 * Wraps a list of CarSituation entries created empty; getCarSituationArr returns that live list,
 * not a copy.
 */
package com.ralbelia.model;

import java.util.ArrayList;

/**
 *
 * @Description:车情记录
 */
public class DBCarSituationRecordIndex {

	private ArrayList<CarSituation> carSituationArr = new ArrayList<CarSituation>();


	public ArrayList<CarSituation> getCarSituationArr() {
		return carSituationArr;
	}

	public void setCarSituationArr(ArrayList<CarSituation> carSituationArr) {
		this.carSituationArr = carSituationArr;
	}


}
