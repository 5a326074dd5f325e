// Stand-in for iFlytek MSC com.iflytek.cloud.InitListener (second argument of createSynthesizer).
package com.iflytek.cloud;

public interface InitListener {
	public void onInit(int code);
}
