// Stand-in for the Baidu Location SDK 4.x interface com.baidu.location.BDLocationListener.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
