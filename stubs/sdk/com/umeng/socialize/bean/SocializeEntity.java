// Stand-in for Umeng social SDK (4.x) com.umeng.socialize.bean.SocializeEntity: the share content and
// image of one share service (descriptor), handed to SnsPostListener.onComplete.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

public class SocializeEntity {

	public final String mDescriptor;
	private String mShareContent;
	private UMImage mMedia;

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}

	public String getShareContent() {
		return mShareContent;
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public UMImage getMedia() {
		return mMedia;
	}

	public void setMedia(UMImage media) {
		mMedia = media;
	}
}
