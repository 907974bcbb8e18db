package com.soulgame.sgsdk.tgsdklib;

import java.util.Map;

/** Stand-in for the Yomob TGSDK ad SDK (not rebuilt): once initialized, every scene has an ad, and showing one plays it to its end. */
public interface TGSDKServiceResultCallBack {
    void onSuccess(Object result, Map<String, String> params);

    void onFailure(Object result, String error);
}
