// Stand-in for iFlytek MSC com.iflytek.cloud.SpeechError (an error code carried to onCompleted).
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private static final long serialVersionUID = 1L;
	private int mErrorCode;

	public SpeechError(int errorCode) {
		super("error code " + errorCode);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
