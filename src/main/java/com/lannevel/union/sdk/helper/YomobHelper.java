/*
 * Wraps the static TGSDK API to initialize it, preload videos and turn its "ad ready" checks into
 * the union reward and full-screen video callbacks. initSdk starts a background thread that
 * configures and initializes TGSDK and then sets sInit. preloadAd records the dsp strings reported
 * by the load callbacks. fetchRewardAd and fetchFullScreenAd need sInit to be true; they ask TGSDK
 * whether an ad is ready, build an AdInfo, register an ITGADListener bound to it and hand the ad
 * to the caller, and showRewardVideoAd later displays it. All state is static and shared by every
 * caller: mBackupListener, exposureTime and errorMessage are overwritten or read across calls.
 */
package com.lannevel.union.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.soulgame.sgsdk.tgsdklib.TGSDK;
import com.soulgame.sgsdk.tgsdklib.TGSDKServiceResultCallBack;
import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class YomobHelper {

    /**
     * Set true by either video-loaded callback and never reset in this class, so after the first
     * load preloadAd returns early every time.
     */
    public static boolean sPreload;
    /**
     * Becomes true on the worker thread right after TGSDK.initialize is called, not when its
     * callback reports success; both fetch methods reject requests while it is false.
     */
    public static boolean sInit;
    /**
     * Filled by onAwardVideoLoaded, then copied into the next reward AdInfo and reset to empty, so
     * each reported value tags at most one ad; fs_dsp does the same for full-screen ads.
     */
    public static String dsp = "";
    public static String fs_dsp = "";
    /**
     * Holds "scene:error" from the monitor listener's fetch-failure callback; it is appended to
     * the next fetch failure's message and tracker event, then cleared.
     */
    private static String errorMessage = "";
    /**
     * Replaced, possibly with null, on every fetch call; showRewardVideoAd uses whichever listener
     * the most recent fetch stored.
     */
    private static BackupListener mBackupListener;

    /**
     * Shared by the reward and full-screen listeners; set on show success and subtracted on close,
     * e.g. shown at 1000 ms and closed at 31000 ms gives an exposure of 30000 ms.
     */
    private static long exposureTime;
    public static final String KEY_LIQUID_UUID = "LiquidRewardedVideoAdUuid";
    public static final String KEY_LIQUID_PAYLOAD = "LiquidRewardedVideoAdPayload";

    /**
     * Reaches through TGSDK internals by reflection and empties a ConcurrentHashMap held by the
     * "liquid" adapter; any missing field, missing method or wrong type is caught and printed, so
     * the call then has no effect.
     */
    private static void clearLiquidBackupAd() {
        final TGSDK tg = TGSDK.getInstance();
        try {
            // TGSDK keeps its ad SDK registry in the private field "g"
            Field tgCoreField = tg.getClass().getDeclaredField("g");
            tgCoreField.setAccessible(true);
            Object tgCore = tgCoreField.get(tg);

            // getMethod only finds public methods, looked up on the runtime class of the object
            // read by reflection; the "liquid" key selects which adapter is returned.
            Method tgAdSdkM = tgCore.getClass().getMethod("getADSDK", String.class);
            Object tgAdSdk = tgAdSdkM.invoke(tgCore, "liquid");

            Field liquidRewardVideoAdMapField = tgAdSdk.getClass().getDeclaredField("liquidRewardVideoAdMap");
            liquidRewardVideoAdMapField.setAccessible(true);

            // Unchecked generic cast: a field of another class fails here with ClassCastException,
            // which the catch below absorbs before clear() runs.
            ConcurrentHashMap<String, Object> liquidRewardVideoAdMap = (ConcurrentHashMap<String, Object>) liquidRewardVideoAdMapField.get(tgAdSdk);
            liquidRewardVideoAdMap.clear();

            Log.d("UAD_LOG", "清空Liquid占位符 ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when either argument is null. A "yomob" source first tries the single-argument
     * readiness check; if that fails, or for any other source, it tries the two-argument check
     * with the source name. If nothing can be shown, it falls back to a backup listener that has
     * not reported an error.
     */
    public static void showRewardVideoAd(Activity activity, String backupSource, AdInfo adInfo) {
        if (activity == null || adInfo == null) {
            return;
        }

        if ("yomob".equals(backupSource) && TGSDK.couldShowAd(adInfo.getUnitId())) {
            Log.d("UAD_LOG", "TGSDK.couldShowAd true " + backupSource + "  adInfo.getUnitId()=" + adInfo.getUnitId());
            TGSDK.showAd(activity, adInfo.getUnitId());
            return;
        }

        if (TGSDK.couldShowAd(adInfo.getUnitId(), backupSource)) {
            Log.d("UAD_LOG", "TGSDK.couldShowAd true " + backupSource + "  adInfo.getUnitId()=" + adInfo.getUnitId());
            TGSDK.showAd(activity, adInfo.getUnitId(), backupSource);
            return;
        } else if (mBackupListener != null && !mBackupListener.isCallError()) {
            String source;
            // Maps long names back to short codes, the reverse of the fetch methods; e.g.
            // "uniplay" becomes "upy", and any other source, "yomob" included, becomes "ymb".
            if ("mobvista".equalsIgnoreCase(backupSource)) {
                source = "mvt";
            } else if ("uniplay".equalsIgnoreCase(backupSource)) {
                source = "upy";
            } else {
                source = "ymb";
            }
            mBackupListener.onBackupList(source);
        }
        // Reached on both non-showing paths, whether or not the backup listener was called.
        Log.d("UAD_LOG", "TGSDK.couldShowAd false " + backupSource);
    }

    /**
     * Returns at once when the manifest has no TGSDK_APPID entry or it is empty; otherwise the
     * whole setup runs on a new thread, so callers return before TGSDK is initialized.
     */
    public static void initSdk(final Activity activity, boolean isEEA) {
        if (TextUtils.isEmpty(getMetadata(activity, "TGSDK_APPID"))) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!sInit) {
                    // Debug mode and the permission-check config are set before initialize, while
                    // the consent and age flags are set after the initialize call returns.
                    TGSDK.setDebugModel(false);
                    TGSDK.setSDKConfig("disableCheckPermissions","yes");
                    TGSDK.initialize(activity, new TGSDKServiceResultCallBack() {
                        @Override
                        public void onSuccess(Object result, Map<String, String> params) {
                            // The tracker receives status 1 with an empty message on success, and
                            // status 0 with TGSDK's error text on failure.
                            UnionAdTracker.init("ymb", 1, "");
                            Log.d("UAD_LOG", "Yomob广告SDK初始化成功");
                        }

                        @Override
                        public void onFailure(Object result, String error) {
                            UnionAdTracker.init("ymb", 0, error);
                            Log.e("UAD_LOG", "Yomob广告SDK初始化失败");
                        }
                    });
                    TGSDK.setUserGDPRConsentStatus("yes");
                    TGSDK.setIsAgeRestrictedUser("no");
                    sInit = true;
                }
            }
        }).start();
    }

    /**
     * Returns "" when the package is not found or the app has no metadata bundle; Bundle.getString
     * returns null when the key is absent, and TextUtils.isEmpty in the caller treats both as
     * missing.
     */
    private static String getMetadata(Context context, String key) {
        String metaData = "";
        try {
            String packageName = context.getPackageName();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                metaData = appInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * Needs a current activity from UnionActivityUtils and is skipped once any video has loaded;
     * only the two video-loaded callbacks change state, while the other callbacks only log.
     */
    public static void preloadAd() {
        if (UnionActivityUtils.getInstance().getCurrentActivity() == null) {
            Log.d("UAD_LOG", "UnionActivityUtils.getInstance().getCurrentActivity() = null");
            return;
        }

        if (sPreload) {
            return;
        }

        TGSDK.preloadAd(UnionActivityUtils.getInstance().getCurrentActivity(), new ITGPreloadListener() {
            @Override
            public void onAwardVideoLoaded(String dsp) {
                Log.d("UAD_LOG", "Yomob onAwardVideoLoaded, " + dsp);
                sPreload = true;
                YomobHelper.dsp = dsp;
            }

            @Override
            public void onInterstitialVideoLoaded(String fs_dsp) {
                Log.d("UAD_LOG", "Yomob onInterstitialVideoLoaded, " + fs_dsp);
                sPreload = true;
                YomobHelper.fs_dsp = fs_dsp;
            }

            @Override
            public void onInterstitialLoaded(String adSource) {
                Log.d("UAD_LOG", "Yomob onInterstitialLoaded, " + adSource);
            }

            @Override
            public void onPreloadSuccess(String sceneId) {
                Log.d("UAD_LOG", "Yomob配置拉取成功, 场景ID: " + sceneId);
            }

            @Override
            public void onPreloadFailed(String sceneId, String error) {
                Log.d("UAD_LOG", "Yomob配置拉取失败, " + sceneId + " : " + error);
            }

        });
    }

    /**
     * Makes no load request and does not wait: it only asks TGSDK whether an ad is already ready
     * for the unit. On success the caller gets onLoad; on failure a backup listener that has not
     * reported an error takes priority over the caller's onError, and error 60007 is tracked in
     * every failure case.
     */
    public static void fetchRewardAd(final UnionAdSlot slot,
                                     final String backupSource,
                                     final UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener,
                                     BackupListener backupListener,
                                     String origin) {
        mBackupListener = backupListener;

        // The caller always gets 60001 here, while the tracker gets 60006 when the SDK is not
        // initialized and 60001 when it is but the slot is null, with slot id 0 in that case.
        if (slot == null || !sInit) {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onError(60001,
                        "请求" + backupSource + "激励视频广告错误");
            }
            UnionAdTracker.error(slot == null ? 0L : slot.getSlotId(),
                    backupSource,
                    sInit ? 60001 : 60006,
                    "");
            Log.e("UAD_LOG", "请求" + backupSource + "激励视频广告错误 60006");
            return;
        }
        UnionAdTracker.realSlot(slot, backupSource);

        // Stores the slot id under a key built from the unit id before the readiness check, so it
        // is set even when the request then fails.
        TGSDK.setSDKConfig("liquid_"+ slot.getUnitId(), String.valueOf(slot.getSlotId()));

        Log.d("UAD_LOG", "UnitId=" + slot.getUnitId());

        String sdkType = "";

        // Only "mvt" and "upy" (any case) map to a named SDK; e.g. "upy" leads to
        // couldShowAd(unitId, "uniplay"), while "ymb" or anything else leaves sdkType empty and
        // uses couldShowAd(unitId).
        if ("mvt".equalsIgnoreCase(backupSource)) {
            sdkType = "mobvista";
        } else if ("upy".equalsIgnoreCase(backupSource)) {
            sdkType = "uniplay";
        }

        // && binds tighter than ||, so the two alternatives are selected by whether sdkType is
        // empty and at most one readiness check decides the branch.
        if (!TextUtils.isEmpty(sdkType) && TGSDK.couldShowAd(slot.getUnitId(), sdkType)
                || TextUtils.isEmpty(sdkType) &&  TGSDK.couldShowAd(slot.getUnitId())) {

            final AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
            adInfo.setOrigin(origin);
            adInfo.setAppId(slot.getAppId());
            adInfo.setSource(backupSource);
            adInfo.setDsp(dsp);
            dsp="";
            final UnionRewardVideoAd rewardVideoAd = new UnionRewardAdImpl(adInfo, backupSource);
            // The listener captures this request's adInfo and ad object, so every TGSDK event it
            // receives is tracked against this slot.
            TGSDK.setADListener(new ITGADListener() {
                @Override
                public void onShowSuccess(String scene, String result) {
                    exposureTime = System.currentTimeMillis();

                    if (rewardVideoAd.getAdInteractionListener() != null) {
                        rewardVideoAd.getAdInteractionListener().onAdShow();
                    }
                    UnionAdTracker.impress(adInfo);
                }

                @Override
                public void onShowFailed(String scene, String result, String error) {
                    if (rewardVideoAd.getAdInteractionListener() != null) {
                        rewardVideoAd.getAdInteractionListener().onVideoError();
                    }
                }

                @Override
                public void onADClick(String scene, String result) {
                    if (rewardVideoAd.getAdInteractionListener() != null) {
                        rewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                    }
                    UnionAdTracker.click(adInfo);
                }

                // The couldReward argument is not read: each close reports a verified reward of 0
                // with empty text, then completion, then close, and the tracker records reward,
                // complete, close and exposure in that order.
                @Override
                public void onADClose(String scene, String result, boolean couldReward) {
                    if (rewardVideoAd.getAdInteractionListener() != null) {
                        rewardVideoAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                        rewardVideoAd.getAdInteractionListener().onVideoComplete();
                        rewardVideoAd.getAdInteractionListener().onAdClose();
                    }
                    UnionAdTracker.reward(adInfo);
                    UnionAdTracker.complete(adInfo);
                    UnionAdTracker.close(adInfo);
                    UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
                }
            });
            // Fill and show are recorded when the ad is handed to the caller, before
            // showRewardVideoAd actually displays it.
            UnionAdTracker.fill(adInfo);
            UnionAdTracker.show(adInfo);
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onLoad(rewardVideoAd);
                // The counter only increases when a caller listener exists to receive the ad.
                UnionRewardAdCountUtils.addRewardAdCount();
            }
            Log.d("UAD_LOG", "请求" + backupSource + "激励视频广告成功 dsp = " + adInfo.getDsp());
            return;
        } else if (mBackupListener != null && !mBackupListener.isCallError()) {
            mBackupListener.onBackupList(backupSource);
        } else if (rewardVideoAdListener != null) {
            rewardVideoAdListener.onError(60007,
                    "请求" + backupSource + "激励视频广告失败 " + errorMessage);
        }

        // Runs after either failure branch, and also when neither a usable backup listener nor a
        // caller listener exists.
        UnionAdTracker.error(slot.getSlotId(), backupSource, 60007, errorMessage);
        Log.d("UAD_LOG", "请求" + backupSource + "激励视频广告失败 " + errorMessage);
        // Cleared so that a later failure does not repeat this scene's error text.
        errorMessage = "";
    }

    /**
     * Follows the reward flow step by step but uses fs_dsp and UnionFullScreenAdImpl. On close it
     * still calls onRewardVerify on the interaction listener but records no reward event with the
     * tracker, and a successful load also increases the reward ad counter.
     */
    public static void fetchFullScreenAd(final UnionAdSlot slot,
                                         final String backupSource,
                                         final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener,
                                         BackupListener backupListener,
                                         String origin) {
        mBackupListener = backupListener;

        if (slot == null || !sInit) {
            if (fullScreenVideoAdListener != null) {
                fullScreenVideoAdListener.onError(60001,
                        "请求" + backupSource + "插屏视频广告错误");
            }
            UnionAdTracker.error(slot == null ? 0L : slot.getSlotId(),
                    backupSource,
                    sInit ? 60001 : 60006,
                    "");
            Log.e("UAD_LOG", "请求" + backupSource + "插屏视频广告错误 60006");
            return;
        }

        UnionAdTracker.realSlot(slot, backupSource);

        TGSDK.setSDKConfig("liquid_"+ slot.getUnitId(), String.valueOf(slot.getSlotId()));

        Log.d("UAD_LOG", "UnitId=" + slot.getUnitId());

        String sdkType = "";

        if ("mvt".equalsIgnoreCase(backupSource)) {
            sdkType = "mobvista";
        } else if ("upy".equalsIgnoreCase(backupSource)) {
            sdkType = "uniplay";
        }

        if (!TextUtils.isEmpty(sdkType) && TGSDK.couldShowAd(slot.getUnitId(), sdkType)
                || TextUtils.isEmpty(sdkType) &&  TGSDK.couldShowAd(slot.getUnitId())) {
            final AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
            adInfo.setOrigin(origin);
            adInfo.setAppId(slot.getAppId());
            adInfo.setSource(backupSource);
            // Consumes the full-screen dsp string so it tags only this ad.
            adInfo.setDsp(fs_dsp);
            fs_dsp="";
            final UnionFullScreenAdImpl fullScreenAd = new UnionFullScreenAdImpl(adInfo, backupSource);
            TGSDK.setADListener(new ITGADListener() {
                @Override
                public void onShowSuccess(String scene, String result) {
                    exposureTime = System.currentTimeMillis();

                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onAdShow();
                    }
                    UnionAdTracker.impress(adInfo);
                }

                @Override
                public void onShowFailed(String scene, String result, String error) {
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onVideoError();
                    }
                }

                @Override
                public void onADClick(String scene, String result) {
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onAdVideoBarClick();
                    }
                    UnionAdTracker.click(adInfo);
                }

                @Override
                public void onADClose(String scene, String result, boolean couldReward) {
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                        fullScreenAd.getAdInteractionListener().onVideoComplete();
                        fullScreenAd.getAdInteractionListener().onAdClose();
                    }
                    UnionAdTracker.complete(adInfo);
                    UnionAdTracker.close(adInfo);
                    UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
                }
            });
            UnionAdTracker.fill(adInfo);
            UnionAdTracker.show(adInfo);
            if (fullScreenVideoAdListener != null) {
                fullScreenVideoAdListener.onLoad(fullScreenAd);
                // Uses the same counter as reward ads, so full-screen loads are counted together
                // with rewarded ones.
                UnionRewardAdCountUtils.addRewardAdCount();
            }
            Log.d("UAD_LOG", "请求" + backupSource + "插屏视频广告成功 dsp = " + adInfo.getDsp());
            return;
        } else if (mBackupListener != null && !mBackupListener.isCallError()) {
            mBackupListener.onBackupList(backupSource);
        } else if (fullScreenVideoAdListener != null) {
            fullScreenVideoAdListener.onError(60007,
                    "请求" + backupSource + "插屏视频广告失败 " + errorMessage);
        }

        UnionAdTracker.error(slot.getSlotId(), backupSource, 60007, errorMessage);
        Log.d("UAD_LOG", "请求" + backupSource + "插屏视频广告失败 " + errorMessage);
        errorMessage = "";
    }

    /**
     * Uses the same reflective path as clearLiquidBackupAd to reach the "liquid" adapter, then
     * registers a monitor whose completion reports a verified reward and completion to the ad's
     * interaction listener and the tracker. Skip and award events are ignored, and any reflection
     * failure is caught and printed.
     */
    private static void setADMonitorListener(final UnionRewardVideoAd rewardVideoAd, AdInfo adInfo) {
        final TGSDK tg = TGSDK.getInstance();
        try {
            Field tgCoreField = tg.getClass().getDeclaredField("g");
            tgCoreField.setAccessible(true);
            Object tgCore = tgCoreField.get(tg);

            Method tgAdSdkM = tgCore.getClass().getMethod("getADSDK", String.class);
            Object tgAdSdk = tgAdSdkM.invoke(tgCore, "liquid");
            // The lookup needs a public method whose single parameter type is exactly
            // ITGADMonitorListener; otherwise NoSuchMethodException is thrown and caught below.
            Method monitorListenerM = tgAdSdk.getClass().getMethod("setADMonitorListener", ITGADMonitorListener.class);
            monitorListenerM.invoke(tgAdSdk, new ITGADMonitorListener() {
                @Override
                public void onADComplete(String scene, String result) {
                    if (rewardVideoAd.getAdInteractionListener() != null) {
                        rewardVideoAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                        rewardVideoAd.getAdInteractionListener().onVideoComplete();
                    }
                    UnionAdTracker.reward(adInfo);
                    UnionAdTracker.complete(adInfo);
                }

                @Override
                public void onADSkip(String scene) {

                }

                @Override
                public void onADAward(boolean couldReward, String scene) {

                }

                @Override
                public void onADFetchFailed(String scene, String error) {
                    // e.g. scene "s1" with error "timeout" stores "s1:timeout", which the next
                    // failed fetch appends to its error message and tracker event.
                    errorMessage = scene + ":" + error;
                }
            });

            Log.d("UAD_LOG", "注册Liquid完播回调 ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
