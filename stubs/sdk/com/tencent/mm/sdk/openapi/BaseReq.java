// Stand-in for the old WeChat SDK com.tencent.mm.sdk.openapi.BaseReq (a request from WeChat; type only).
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
}
