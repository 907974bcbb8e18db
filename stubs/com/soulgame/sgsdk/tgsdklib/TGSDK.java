package com.soulgame.sgsdk.tgsdklib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Yomob TGSDK ad SDK (not rebuilt): once initialized, every scene has an ad, and showing one plays it to its end. */
public class TGSDK {
    private static final TGSDK INSTANCE = new TGSDK();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, String> CONFIG = new HashMap<>();
    private static volatile boolean initialized;
    private static ITGADListener adListener;

    public static TGSDK getInstance() {
        return INSTANCE;
    }

    public static void setDebugModel(boolean debug) {
    }

    public static void setSDKConfig(String key, String value) {
        CONFIG.put(key, value);
    }

    /**
     * Always succeeds at once, with no network call or config check, unlike the real SDK.
     */
    public static void initialize(Activity activity, final TGSDKServiceResultCallBack callBack) {
        initialized = true;
        MAIN.post(() -> callBack.onSuccess(null, new HashMap<>()));
    }

    public static void setUserGDPRConsentStatus(String status) {
    }

    public static void setIsAgeRestrictedUser(String restricted) {
    }

    public static void preloadAd(Activity activity, final ITGPreloadListener listener) {
        MAIN.post(() -> {
            listener.onPreloadSuccess("all");
            listener.onAwardVideoLoaded("yomob");
            listener.onInterstitialVideoLoaded("yomob");
        });
    }

    public static boolean couldShowAd(String scene) {
        return initialized && !TextUtils.isEmpty(scene);
    }

    public static boolean couldShowAd(String scene, String sdkName) {
        return couldShowAd(scene) && !TextUtils.isEmpty(sdkName);
    }

    public static void setADListener(ITGADListener listener) {
        adListener = listener;
    }

    public static void showAd(Activity activity, String scene) {
        showAd(activity, scene, "yomob");
    }

    /** Plays the scene's ad to its end: shown, then closed with the reward granted. */
    public static void showAd(Activity activity, final String scene, final String sdkName) {
        final ITGADListener listener = adListener;
        if (listener == null) {
            return;
        }
        // Closes right after showing with the reward granted, so no ad plays and onADClick is
        // never called.
        MAIN.post(() -> {
            if (!couldShowAd(scene)) {
                listener.onShowFailed(scene, sdkName, "no ad");
                return;
            }
            listener.onShowSuccess(scene, sdkName);
            listener.onADClose(scene, sdkName, true);
        });
    }
}
