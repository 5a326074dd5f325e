// Stand-in for Umeng social SDK (4.x) com.umeng.socialize.media.UMImage: an image given by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private String mUrl;

	public UMImage(Context context, String url) {
		mUrl = url;
	}

	public String toUrl() {
		return mUrl;
	}
}
