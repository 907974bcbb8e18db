package com.qq.e.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.function.Consumer;

/** Stand-in for the Tencent GDT ad SDK (not rebuilt): loading succeeds, except for an empty placement id. */
public class GdtStandIn {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs on the main thread after the current work, as the SDK's callbacks do. */
    public static void later(Runnable r) {
        MAIN.post(r);
    }

    public static void after(long delayMs, Runnable r) {
        MAIN.postDelayed(r, delayMs);
    }

    /** Answers a load after the current work: fail for an empty placement, else loaded. */
    public static void load(String appId, String posId, Consumer<AdError> fail, Runnable loaded) {
        later(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                fail.accept(new AdError(5004, "没有匹配的广告"));
            } else {
                loaded.run();
            }
        });
    }
}
