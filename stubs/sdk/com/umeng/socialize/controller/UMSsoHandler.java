// Stand-in for Umeng social SDK (4.x) com.umeng.socialize.controller.UMSsoHandler (SSO login result handler).
package com.umeng.socialize.controller;

import android.content.Intent;

public abstract class UMSsoHandler {
	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
