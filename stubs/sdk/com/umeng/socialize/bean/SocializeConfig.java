// Stand-in for Umeng social SDK (4.x) com.umeng.socialize.bean.SocializeConfig: the platforms offered on
// the share board (defaults, minus removePlatform, plus the WeChat ones added) and their WeChat handlers.
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SocializeConfig {

	private List<SHARE_MEDIA> mPlatforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.TENCENT,
			SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL));
	private HashMap<SHARE_MEDIA, UMWXHandler> mWXHandlers = new HashMap<SHARE_MEDIA, UMWXHandler>();

	public void removePlatform(SHARE_MEDIA... platforms) {
		mPlatforms.removeAll(Arrays.asList(platforms));
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return mPlatforms;
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		return addWXPlatform(SHARE_MEDIA.WEIXIN, appId, contentUrl);
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		return addWXPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, appId, contentUrl);
	}

	/** WEIXIN / WEIXIN_CIRCLE 的处理器（链接、标题），未添加时为 null */
	public UMWXHandler getWXHandler(SHARE_MEDIA platform) {
		return mWXHandlers.get(platform);
	}

	/** 没有配置任何 SSO 平台（新浪、QQ）：微信结果走 WXEntryActivity，不走 onActivityResult */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}

	private UMWXHandler addWXPlatform(SHARE_MEDIA platform, String appId, String contentUrl) {
		if (!mPlatforms.contains(platform)) {
			mPlatforms.add(platform);
		}
		UMWXHandler handler = new UMWXHandler(appId, contentUrl);
		mWXHandlers.put(platform, handler);
		return handler;
	}
}
