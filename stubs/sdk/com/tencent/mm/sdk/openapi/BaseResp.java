// Stand-in for the old WeChat SDK com.tencent.mm.sdk.openapi.BaseResp (a response from WeChat; type only).
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
}
