// Stand-in for the Baidu Map SDK 3.x class com.baidu.mapapi.search.route.DrivingRoutePlanOption.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {

	public enum DrivingPolicy {
		ECAR_TIME_FIRST, ECAR_DIS_FIRST, ECAR_FEE_FIRST
	}

	PlanNode from;
	PlanNode to;
	DrivingPolicy policy = DrivingPolicy.ECAR_TIME_FIRST;

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}

	public DrivingRoutePlanOption policy(DrivingPolicy policy) {
		this.policy = policy;
		return this;
	}
}
