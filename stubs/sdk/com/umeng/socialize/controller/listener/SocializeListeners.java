// Stand-in for Umeng social SDK (4.x) com.umeng.socialize.controller.listener.SocializeListeners.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public static interface SnsPostListener {
		public void onStart();

		/** eCode：200 成功，40000 取消/未发出，40002 失败 */
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
