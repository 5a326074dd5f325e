// Stand-in for the Qiniu Android SDK 6.x callback com.qiniu.auth.JSONObjectRet: upload progress, the JSON
// the upload server answers, or the error.
package com.qiniu.auth;

import org.json.JSONObject;

public abstract class JSONObjectRet {

	public void onProcess(long current, long total) {
	}

	public abstract void onSuccess(JSONObject resp);

	public abstract void onFailure(Exception ex);
}
