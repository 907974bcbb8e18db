package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat open SDK (its real work is handing requests to the WeChat app, which is not here). */
public abstract class BaseReq {
}
