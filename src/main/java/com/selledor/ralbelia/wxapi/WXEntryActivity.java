/*
 * Entry activity for callbacks from the WeChat client; each override only delegates to
 * WXCallbackActivity, so that library class handles all requests and responses.
 */
package com.selledor.ralbelia.wxapi;

import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.umeng.socialize.view.WXCallbackActivity;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends WXCallbackActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req)
    {
        super.onReq(req);
    }

    @Override
    public void onResp(BaseResp resp)
    {
        super.onResp(resp);
    }

}
