// Stand-in for Umeng social SDK (4.x) com.umeng.socialize.view.WXCallbackActivity, the activity WeChat
// calls back into (through the app's wxapi.WXEntryActivity). There is no WeChat here; a request or
// response, if one is ever handed in, just closes the activity as the original does.
package com.umeng.socialize.view;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;

public class WXCallbackActivity extends Activity {

	public void onReq(BaseReq req) {
		finish();
	}

	public void onResp(BaseResp resp) {
		finish();
	}
}
