// Stand-in for the Qiniu Android SDK 6.x com.qiniu.io.IO: uploads the file to the replacement server on
// this machine instead of Qiniu. The address is scheme://host:port of the app's "serverUrl" setting
// (SystemUtils.getServerRoot) + "/qiniu/upload"; the request is a multipart/form-data POST with the
// text fields "token" and "key" and the file part "file", named by the key and read from the Uri
// (content:// or file://) through the context's content resolver; sent through loopj AsyncHttpClient.
// Progress goes to onProcess, a JSON object reply to onSuccess, anything else to onFailure.
package com.qiniu.io;

import android.content.Context;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.auth.JSONObjectRet;
import com.ralbelia.utils.SystemUtils;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.FileNotFoundException;

public class IO {

	public static void putFile(Context mContext, String uptoken, String key, Uri uri, PutExtra extra,
			final JSONObjectRet ret) {
		RequestParams params = new RequestParams();
		params.put("token", uptoken);
		params.put("key", key);
		try {
			params.put("file", mContext.getContentResolver().openInputStream(uri), key);
		} catch (FileNotFoundException e) {
			ret.onFailure(e);
			return;
		}
		String url = SystemUtils.getServerRoot(mContext) + "/qiniu/upload";
		new AsyncHttpClient().post(url, params, new AsyncHttpResponseHandler() {
			private boolean mSent = false;

			// loopj 也报告读回应的进度：请求体发完后的进度不再转给 onProcess
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				if (!mSent) {
					mSent = bytesWritten >= totalSize;
					ret.onProcess(bytesWritten, totalSize);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				JSONObject resp;
				try {
					resp = new JSONObject(new String(responseBody, "UTF-8"));
				} catch (Exception e) {
					ret.onFailure(e);
					return;
				}
				ret.onSuccess(resp);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ret.onFailure(error instanceof Exception ? (Exception) error : new Exception(error));
			}
		});
	}
}
