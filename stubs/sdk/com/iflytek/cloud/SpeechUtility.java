// Stand-in for iFlytek MSC com.iflytek.cloud.SpeechUtility: createUtility ignores its parameters (the appid).
// The speech engine itself is not rebuilt.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private SpeechUtility() {
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
