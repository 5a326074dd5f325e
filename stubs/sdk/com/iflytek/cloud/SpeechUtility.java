// Stand-in for iFlytek MSC com.iflytek.cloud.SpeechUtility: keeps the "key=value,..." parameters of
// createUtility (the appid). The speech engine itself is not rebuilt.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;

public class SpeechUtility {

	private static SpeechUtility sUtility;
	private HashMap<String, String> mParams = new HashMap<String, String>();

	private SpeechUtility(String params) {
		for (String pair : params.split(",")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				mParams.put(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
			}
		}
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		sUtility = new SpeechUtility(params);
		return sUtility;
	}

	public static SpeechUtility getUtility() {
		return sUtility;
	}

	/** 如 getParameter("appid") */
	public String getParameter(String key) {
		return mParams.get(key);
	}
}
