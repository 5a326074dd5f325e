/*
 * Groups navigation items into five lists, one per kind. Each list starts as null and becomes
 * non-null only when its setter is called, so a reader must check for null before iterating.
 */
package com.ralbelia.model;

import java.util.ArrayList;

public class NavigationResult {
   private ArrayList<NavigationCamera> camera;
   private ArrayList<NavigationFee> tollStation;
   private ArrayList<NavigationCarPark> carPark;
   private ArrayList<NavigationGasStation> gasStation;
   private ArrayList<NavigationTrafficLight> trafficLight;
   
   /**
    * Each getter returns the stored list itself, not a copy, so adding to or removing from it
    * changes this object's contents.
    */
   public ArrayList<NavigationCarPark> getCarPark() {
	return carPark;
   }
	public void setCarPark(ArrayList<NavigationCarPark> carPark) {
		this.carPark = carPark;
	}
   
	public ArrayList<NavigationTrafficLight> getTrafficLight() {
	return trafficLight;
   }
   
	public void setTrafficLight(ArrayList<NavigationTrafficLight> trafficLight) {
	this.trafficLight = trafficLight;
   }
	public ArrayList<NavigationCamera> getCamera() {
		return camera;
	}
	public void setCamera(ArrayList<NavigationCamera> camera) {
		this.camera = camera;
	}
	public ArrayList<NavigationGasStation> getGasStation() {
		return gasStation;
	}
	public void setGasStation(
			ArrayList<NavigationGasStation> gasStation) {
		this.gasStation = gasStation;
	}
	public ArrayList<NavigationFee> getTollStation() {
		return tollStation;
	}
	public void setTollStation(ArrayList<NavigationFee> tollStation) {
		this.tollStation = tollStation;
	}
   
  
}
