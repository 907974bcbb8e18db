package com.qq.e.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

/** Stand-in for the Tencent GDT ad SDK (not rebuilt): loading succeeds, except for an empty placement id. */
public class GdtStandIn {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs on the main thread after the current work, as the SDK's callbacks do. */
    public static void later(Runnable r) {
        MAIN.post(r);
    }

    /** The SDK's answer to a request: null when it is served, an error for an empty placement. */
    public static AdError check(String appId, String posId) {
        return TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId) ? new AdError(5004, "没有匹配的广告") : null;
    }
}
