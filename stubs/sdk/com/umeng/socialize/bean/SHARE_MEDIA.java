// Stand-in for Umeng social SDK (4.x) com.umeng.socialize.bean.SHARE_MEDIA: the share targets the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, TENCENT, RENREN, DOUBAN, SMS, EMAIL
}
