/*
 * Holds two option lists, ModelElement entries and DisplacementElement entries. Both start null,
 * so the getters return null until their setters run. The setters keep the list passed in, not a
 * copy.
 */
package com.ralbelia.model;

import java.util.ArrayList;

public class DBOpenServiceIndex {
	private ArrayList<ModelElement> carModelsArray;
	
    private ArrayList<DisplacementElement> displacementArray;

	public ArrayList<DisplacementElement> getDisplacementArray() {
		return displacementArray;
	}

	public void setDisplacementArray(ArrayList<DisplacementElement> displacementArray) {
		this.displacementArray = displacementArray;
	}

	public ArrayList<ModelElement> getCarModelsArray() {
		return carModelsArray;
	}

	public void setCarModelsArray(ArrayList<ModelElement> carModelsArray) {
		this.carModelsArray = carModelsArray;
	}
}
