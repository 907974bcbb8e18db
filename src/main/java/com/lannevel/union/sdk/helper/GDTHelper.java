/*
 * Wraps the GDT ad SDK behind the union ad interfaces for feed, express feed, reward video,
 * full-screen interstitial, splash and banner ads. Each fetch method checks the slot, records the
 * real slot and builds an SDK ad object with a listener, then starts the load. That listener turns
 * SDK callbacks into calls on the caller's listeners and into UnionAdTracker events. Load failures
 * go either to a backup listener, which hands the request to another network, or to the caller's
 * onError. Clicks on app ads register the package so that installFinish can later report the
 * install.
 */
package com.lannevel.union.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lannevel.union.sdk.AdManager;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionBannerAdImpl;
import com.lannevel.union.sdk.model.UnionFeedAdImpl;
import com.lannevel.union.sdk.model.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.model.UnionSplashAdImpl;
import com.lannevel.union.sdk.tracker.PreUnionAdTracker;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * This is a stateless-per-call static helper for the GDT network. Each ad format keeps its latest
 * SDK object and AdInfo in static fields, so a new fetch replaces the state of the previous ad of
 * that format. gdtAdInfo and exposureTime are shared by the reward, full-screen and splash paths.
 * The express feed is the exception: each fetch's listener keeps its own ad and AdInfo.
 */
public class GDTHelper {
    private static final String TAG = "GDTHelper";
    /**
     * Interstitial from the latest fetchFullScreenAd. The next fetch closes and destroys it, and
     * showFullScreenVideoAd shows it.
     */
    private static UnifiedInterstitialAD unifiedInterstitialAD;
    /**
     * Unified feed loader of the latest fetchFeedAd; each call replaces it.
     */
    private static NativeUnifiedAD nativeUnifiedAD;
    /**
     * Reward ad of the latest fetchRewardAd. showRewardVideoAd plays it, and the reward listener
     * parses its AdInfo from this field when the load finishes.
     */
    private static RewardVideoAD rewardVideoAD;
    /**
     * AdInfo of the most recently loaded reward, full-screen or splash ad. The later callbacks of
     * those formats report to the tracker with it.
     */
    private static AdInfo gdtAdInfo;


    /**
     * Maps a package name to the AdInfo of the app ad whose click started its download.
     * registerInstallingApp creates it lazily and installFinish drains it.
     */
    private static WeakHashMap<String, AdInfo> installingApps;

    /**
     * Splash ad of the latest fetchSplashAd, used by showSplashAd.
     */
    private static SplashAD splashAD;
    private static UnifiedBannerView bannerView;
    /**
     * AdInfo of the last received banner, read by the banner's exposure and click callbacks.
     */
    private static AdInfo bannerAdInfo;
    /**
     * Seconds counter for the current interstitial. It is cancelled and replaced on each
     * interstitial load, and cancelled on close.
     */
    private static CountDownTimer shownTimer;
    /**
     * Whole seconds counted by shownTimer, compared with the ad duration when the interstitial
     * closes.
     */
    private static int shownSeconds = 0;
    /**
     * Time in ms when a reward ad was last shown or an interstitial last opened. Their close
     * callbacks subtract it to report the exposure length.
     */
    private static long exposureTime;

    /**
     * When true, express feed ads request ADSize.FULL_WIDTH instead of the slot width. It is read
     * at each fetchExpressFeedAd, so a change applies only to later fetches.
     */
    public static boolean isAdFullWidth = true;
    /**
     * When true, express feed ads request ADSize.AUTO_HEIGHT instead of the slot height; it is
     * read per fetch like isAdFullWidth.
     */
    public static boolean isAdAutoHeight = true;

    public static void setIsAdFullWidth(boolean isAdFullWidth) {
        GDTHelper.isAdFullWidth = isAdFullWidth;
    }

    public static void setIsAdAutoHeight(boolean isAdAutoHeight) {
        GDTHelper.isAdAutoHeight = isAdAutoHeight;
    }

    /**
     * Loads self-rendered feed ads, asking for the slot's ad count. Each returned item is wrapped
     * with its own AdInfo, parsed from the item plus the slot's app, web, template and size
     * settings, and the caller gets one onLoad with the whole batch.
     */
    public static void fetchFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, BackupListener backupListener, String origin) {
        // A null slot fails at once with code 60001. The tracker gets slot id 0 because there is
        // no slot to read.
        if (unionAdSlot == null) {
            if (listener != null) listener.onError(60001, "请求GDT信息流广告错误");
            UnionAdTracker.error(0, "gdt", 60001, "");
            Log.e("UAD_LOG", "请求GDT信息流广告错误 60001");
            return;
        }
        Log.d("UAD_LOG", "请求GDT信息流广告 adCount = " + unionAdSlot.getAdCount());
        UnionAdTracker.realSlot(unionAdSlot, "gdt");
        nativeUnifiedAD = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentActivity(), unionAdSlot.getAppId(), unionAdSlot.getUnitId(), new NativeADUnifiedListener() {
            //加载失败
            @Override
            public void onNoAD(AdError error) {
                // With a backup listener, the failure is handed to the other network and the
                // caller's onError is not called. Only without a backup listener does the caller
                // see the SDK error.
                if (backupListener != null ) backupListener.onBackup("__sdk__tt", "gdt");
                else if (listener != null) listener.onError(error.getErrorCode(), error.getErrorMsg());
                UnionAdTracker.error(unionAdSlot, "gdt", 60007, error.getErrorCode() + ":" + error.getErrorMsg());
                Log.e("UAD_LOG", "请求GDT信息流广告失败 " + error.getErrorCode() + " : " + error.getErrorMsg());
            }

            //加载成功
            @Override
            public void onADLoaded(List<NativeUnifiedADData> adList) {
                // A null or empty list goes to the caller as code -1 and to the tracker as 60008,
                // and no backup is tried.
                if (adList == null || adList.size() == 0){
                    if (listener != null) listener.onError(-1, "请求GDT信息流广告无返回数据");
                    UnionAdTracker.error(unionAdSlot.getSlotId(), "gdt", 60008, "");
                    Log.e("UAD_LOG", "请求GDT信息流广告无返回数据");
                } else {
                    Log.d("GDTHelper", "list.size()"+adList.size());
                    // With no listener the list stays empty, but fill is still tracked for every
                    // item.
                    List<UnionFeedAd> list = new ArrayList<>();
                    for (int i = 0; i < adList.size(); i++) {
                        AdInfo gdtAdInfo = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), adList.get(i));
                        gdtAdInfo.setOrigin(origin);
                        gdtAdInfo.setAppInfo(unionAdSlot.getAppInfo());
                        gdtAdInfo.setWebInfo(unionAdSlot.getWebInfo());
                        gdtAdInfo.setTemplate(unionAdSlot.getTemplate());
                        gdtAdInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                        gdtAdInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                        UnionFeedAdImpl unionFeedAd = new UnionFeedAdImpl(adList.get(i), gdtAdInfo);
                        if (listener != null) {
                            list.add(unionFeedAd);
                        }
                        UnionAdTracker.fill(gdtAdInfo);
                        Log.d("UAD_LOG", "请求GDT信息流广告成功 " + unionFeedAd.toString());
                    }
                    if (listener != null) listener.onLoad(list);
                }
            }
        });

        // Both options are set before loadData starts the request for getAdCount() ads.
        nativeUnifiedAD.setVideoPlayPolicy(1);
        nativeUnifiedAD.setVideoADContainerRender(1);
        nativeUnifiedAD.loadData(unionAdSlot.getAdCount());

    }


    /**
     * Loads template-rendered feed ads through one NativeExpressAD whose listener keeps this
     * fetch's state. The load callback wraps each view for the caller, and render success swaps in
     * an AdInfo parsed from the view. Exposure and click events go to the last wrapped item's
     * interaction listener and to the tracker.
     */
    public static void fetchExpressFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, BackupListener backupListener, String origin) {
        if (unionAdSlot == null) {
            if (listener != null) listener.onError(60001, "请求GDT信息流广告错误");
            UnionAdTracker.error(0, "gdt", 60001, "");
            Log.e("UAD_LOG", "请求GDT信息流广告错误 60001");
            return;
        }
        Log.d("UAD_LOG", "请求GDT模板信息流广告 adCount = " + unionAdSlot.getAdCount());
        // A slot width of 0 falls back to 300. This width is used only when isAdFullWidth is
        // false, so with the default true it has no effect.
        float width = unionAdSlot.getExpressViewWidth() == 0 ? 300 : unionAdSlot.getExpressViewWidth();
        UnionAdTracker.realSlot(unionAdSlot, "gdt");
        // Example: isAdFullWidth false with slot width 0 gives 300; isAdAutoHeight false with slot
        // height 250.7 gives 250 after the int cast.
        int adWidth = isAdFullWidth ? ADSize.FULL_WIDTH : (int) width;
        int adHeight = isAdAutoHeight ? ADSize.AUTO_HEIGHT : (int) unionAdSlot.getExpressViewHeight();
        ADSize adSize = new ADSize(adWidth, adHeight);
        NativeExpressAD ad = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSize, unionAdSlot.getAppId(), unionAdSlot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
            // Per-fetch flag, so repeated clicks report downloadStart and register the package
            // only once.
            private boolean downloadStarted;
            // This fetch's own ad and info, so a later fetch does not take over its events.
            private UnionFeedAd feedAd;
            private AdInfo expressFeedAdInfo;
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (list == null || list.size() == 0){
                    if (listener != null) listener.onError(-1, "请求GDT模板信息流广告无返回数据");
                    UnionAdTracker.error(unionAdSlot.getSlotId(), "gdt", 60008, "");
                    Log.e("UAD_LOG", "请求GDT模板信息流广告无返回数据");
                } else {
                    Log.d("GDTHelper", "list.size()"+list.size());
                    List<UnionFeedAd> feedAds = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        // Each item first gets an AdInfo holding only the ids and slot settings;
                        // onRenderSuccess later replaces it with one parsed from the view.
                        expressFeedAdInfo = new AdInfo(unionAdSlot.getSlotId(),unionAdSlot.getUnitId());
                        expressFeedAdInfo.setOrigin(origin);
                        expressFeedAdInfo.setAppInfo(unionAdSlot.getAppInfo());
                        expressFeedAdInfo.setWebInfo(unionAdSlot.getWebInfo());
                        expressFeedAdInfo.setTemplate(unionAdSlot.getTemplate());
                        expressFeedAdInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                        expressFeedAdInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());

                        // After the loop, feedAd holds the last item of the batch, and exposure and
                        // click callbacks forward to that item's interaction listener.
                        feedAd = new UnionFeedAdImpl(list.get(i), expressFeedAdInfo);
                        if (listener != null) {
                            feedAds.add(feedAd);
                        }
                        UnionAdTracker.fill(expressFeedAdInfo);
                        Log.d("UAD_LOG", "请求GDT模板信息流广告成功 " + feedAd.toString());
                    }
                    if (listener != null) listener.onLoad(feedAds);
                }
            }
            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                Log.d("UAD_LOG", "广点通模板信息流广告onRenderSuccess");
                // This reassigns only the listener's field. Wrappers already handed to the caller
                // keep the AdInfo made at load, while later exposure and click events report with
                // this parsed one.
                expressFeedAdInfo = AdInfo.parse(unionAdSlot.getSlotId(),unionAdSlot.getUnitId(),view);
                expressFeedAdInfo.setOrigin(origin);
                expressFeedAdInfo.setAppInfo(unionAdSlot.getAppInfo());
                expressFeedAdInfo.setWebInfo(unionAdSlot.getWebInfo());
                expressFeedAdInfo.setTemplate(unionAdSlot.getTemplate());
                expressFeedAdInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                expressFeedAdInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
            }
            @Override
            public void onRenderFail(NativeExpressADView adView) { }
            @Override
            public void onADExposure(NativeExpressADView view) {
                Log.d("UAD_LOG", "广点通模板信息流广告展示");
                if (feedAd != null && feedAd.getInteractionListener() != null) {
                    feedAd.getInteractionListener().onAdShow(view);
                }
                // Show and impress are both reported at exposure, with whichever AdInfo the
                // listener holds last.
                UnionAdTracker.show(expressFeedAdInfo);
                UnionAdTracker.impress(expressFeedAdInfo);
            }
            @Override
            public void onADClicked(NativeExpressADView view) {
                Log.d("UAD_LOG", "广点通模板信息流广告点击");
                if (feedAd != null && feedAd.getInteractionListener() != null) {
                    feedAd.getInteractionListener().onAdClick(view);
                }
                UnionAdTracker.click(expressFeedAdInfo);
                // The null check covers a click that arrives before any load or render has set the
                // AdInfo.
                if (expressFeedAdInfo != null && expressFeedAdInfo.isApp() && !downloadStarted) {
                    UnionAdTracker.downloadStart(expressFeedAdInfo);
                    registerInstallingApp(expressFeedAdInfo.getPackageName(), expressFeedAdInfo);
                    downloadStarted = true;
                }
            }
            @Override
            public void onADClosed(NativeExpressADView view) { }
            @Override
            public void onADOpenOverlay(NativeExpressADView view) { }
            @Override
            public void onADLeftApplication(NativeExpressADView view) { }
            @Override
            public void onADCloseOverlay(NativeExpressADView view) { }
            @Override
            public void onNoAD(AdError error) {
                Log.d("UAD_LOG", "请求GDT模板信息流广告失败 msg = " + error.getErrorMsg() + "  code =" + error.getErrorCode());

                // Uses the same routing as the unified feed: the backup goes first, and the
                // caller's onError is called only when no backup listener is set.
                if (backupListener != null) backupListener.onBackup("__sdk__tt", "gdt");
                else if (listener != null) listener.onError(error.getErrorCode(), error.getErrorMsg());

                UnionAdTracker.error(unionAdSlot, "gdt", 60007, error.getErrorCode() + ":" + error.getErrorMsg());
                Log.e("UAD_LOG", "请求GDT模板信息流广告失败 " + error.getErrorCode() + " : " + error.getErrorMsg());
            }
        });
        // Autoplay policy 0 is also passed to getVideoPlayPolicy below, so the player policy
        // follows whether Wi-Fi is connected at fetch time.
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(0)// WIFI情况下可以自动播放
                .setAutoPlayMuted(true) //设置视频自动播放时静音
                .build();
        ad.setVideoOption(videoOption);
        ad.setVideoPlayPolicy(getVideoPlayPolicy(0, UnionActivityUtils.getInstance().getCurrentActivity()));
        ad.loadAD(1);
    }



    /**
     * Reports each registered install once. The entry is removed as it is read, so a second call
     * for the same package finds nothing. Unknown packages and an empty or never-created map are
     * ignored.
     */
    public static void installFinish(String packageName) {
        if (installingApps != null && installingApps.size() != 0) {
            AdInfo info = installingApps.remove(packageName);
            if (info != null) {
                Log.d("UAD_LOG", "安装GDT广告事件上报 " + packageName);
                UnionAdTracker.installed(info);
            }
        }
    }

    /**
     * Empty package names and null info are skipped. A second registration for the same package
     * replaces the earlier AdInfo, so only the latest ad gets the install report.
     */
    public static void registerInstallingApp(String packageName, AdInfo info) {
        if (TextUtils.isEmpty(packageName) || info == null) return;
        if (installingApps == null) installingApps = new WeakHashMap<>();
        Log.d("UAD_LOG", "添加进GDT安装监听队列 " + packageName);
        installingApps.put(packageName, info);
    }

    // 由自动播放策略换算视频播放策略，WIFI下自动播放时按当前是否连上WIFI决定
    public static int getVideoPlayPolicy(int autoPlayPolicy, Context context) {
        // Mapping: 1 gives 1 and 2 gives 2. 0 gives 1 when Wi-Fi is connected, and 2 when it is
        // not or there is no Wi-Fi info. Any other input, or an exception such as a null context,
        // gives 0.
        if (autoPlayPolicy == 1) {
            return 1;
        } else if (autoPlayPolicy == 0) {
            try {
                ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (info == null || !info.isConnected()) {
                    return 2;
                } else {
                    return 1;
                }
            } catch (Exception ex) {
                return 0;
            }
        } else if (autoPlayPolicy == 2) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Loads a reward video and hands back a UnionRewardAdImpl once the load callback has filled
     * it. playAble true sends errors to PreUnionAdTracker instead of UnionAdTracker and skips the
     * show event at load.
     */
    public static void fetchRewardAd(final UnionAdSlot unionAdSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, BackupListener backupListener, String origin, boolean playAble) {

        if (unionAdSlot == null) {
            if (listener != null) listener.onError(60001, "请求GDT激励视频广告错误");
            if (playAble) {
                PreUnionAdTracker.error(0, "gdt", 60001, "");
            } else {
                UnionAdTracker.error(0, "gdt", 60001, "");
            }
            Log.e("UAD_LOG", "请求GDT激励视频广告错误 60001");
            return;
        }
        UnionAdTracker.realSlot(unionAdSlot, "gdt");
        // The wrapper is created with no AdInfo. onADLoad attaches it, and the caller receives the
        // wrapper only from there.
        UnionRewardVideoAd unionRewardAd = new UnionRewardAdImpl(null,"gdt");
        rewardVideoAD = new RewardVideoAD(UnionActivityUtils.getInstance().getCurrentActivity(),unionAdSlot.getAppId(), unionAdSlot.getUnitId(), new RewardVideoADListener() {
            private boolean downloadStarted;
            @Override
            public void onADLoad() {
                // The AdInfo is parsed from the static rewardVideoAD and stored in the shared
                // gdtAdInfo, which every later callback of this listener reads.
                gdtAdInfo = AdInfo.parse(unionAdSlot.getSlotId(),unionAdSlot.getUnitId(),rewardVideoAD);
                gdtAdInfo.setOrigin(origin);
                gdtAdInfo.setAppInfo(unionAdSlot.getAppInfo());
                gdtAdInfo.setWebInfo(unionAdSlot.getWebInfo());
                gdtAdInfo.setCpm(unionAdSlot.getCpm());
                gdtAdInfo.setWf_switch(unionAdSlot.getWf_switch());
                gdtAdInfo.setWf_sort(unionAdSlot.getWf_sort());
                gdtAdInfo.setValid_time(unionAdSlot.getValid_time());

                unionRewardAd.setAdInfo(gdtAdInfo);
                UnionAdTracker.fill(gdtAdInfo);
                if (!playAble) {
                    UnionAdTracker.show(gdtAdInfo);
                }
                // The reward count grows only when a listener is present.
                if (listener != null) {
                    listener.onLoad(unionRewardAd);
                    //激励视频加载成功，记录激励视频次数
                    UnionRewardAdCountUtils.addRewardAdCount();
                }
                Log.d("UAD_LOG", "请求GDT激励视频广告成功");
            }

            @Override
            public void onError(AdError adError) {
                // Unlike the feeds, the backup goes through onBackupList, and only while
                // isCallError is false. Otherwise the caller's onError is called.
                if (backupListener != null && !backupListener.isCallError()) backupListener.onBackupList("gdt");
                else if (listener != null) listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                if (playAble) {
                    PreUnionAdTracker.error(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                } else {
                    UnionAdTracker.error(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                Log.e("UAD_LOG", "请求GDT激励视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {
                // The show time goes into the shared exposureTime, and onADClose subtracts it.
                exposureTime = System.currentTimeMillis();
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onADExpose() {
                // The wrapper's cache time is copied onto the AdInfo just before the impression is
                // reported.
                gdtAdInfo.setCache_time(unionRewardAd.getCacheTime());
                UnionAdTracker.impress(gdtAdInfo);
            }

            @Override
            public void onReward() {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    // The reward is always verified as true with amount 0 and an empty name
                    // whenever the SDK calls onReward.
                    unionRewardAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                UnionAdTracker.reward(gdtAdInfo);
            }

            @Override
            public void onADClick() {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdVideoBarClick();
                }
                UnionAdTracker.click(gdtAdInfo);
                if (gdtAdInfo.isApp() && !downloadStarted) {
                    UnionAdTracker.downloadStart(gdtAdInfo);
                    registerInstallingApp(gdtAdInfo.getPackageName(), gdtAdInfo);
                    downloadStarted = true;
                }
            }

            @Override
            public void onVideoComplete() {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onVideoComplete();
                }
                UnionAdTracker.complete(gdtAdInfo);
            }

            @Override
            public void onADClose() {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdClose();
                }
                UnionAdTracker.close(gdtAdInfo);
                // Example: shown at 10000 ms and closed at 40000 ms reports 30000 ms.
                UnionAdTracker.exposure(gdtAdInfo, System.currentTimeMillis() - exposureTime);

                //预加载Wf视频广告
                List<Long> slotIds = new ArrayList<>();
                // The list holds only this slot's id, so only this slot is preloaded again after
                // the close.
                slotIds.add(unionAdSlot.getSlotId());
                AdManager.get().preLoadWfVideoAd(0L, slotIds);
            }
        });
        rewardVideoAD.loadAD();
    }

    /**
     * Plays the reward ad from the latest fetch. If none was ever fetched, the missed show is
     * reported with the shared gdtAdInfo, which may still be null or may belong to another format.
     */
    public static void showRewardVideoAd() {
        if (rewardVideoAD != null) {
            rewardVideoAD.showAD();
        } else {
            UnionAdTracker.noShowRewardVideoAd(gdtAdInfo, "gdt");
        }
    }

    /**
     * Shows the interstitial from the latest fetchFullScreenAd. When there is none, the same
     * no-show event used for reward video is reported.
     */
    public static void showFullScreenVideoAd(Activity activity) {
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.showFullScreenAD(activity);
        } else {
            UnionAdTracker.noShowRewardVideoAd(gdtAdInfo, "gdt");
        }
    }

    /**
     * Loads a full-screen interstitial and hands back a UnionFullScreenAdImpl when the ad is
     * received. A timer counts whole seconds, and on close that count is compared with the ad's
     * duration to decide whether the reward is granted.
     */
    public static void fetchFullScreenAd(final UnionAdSlot unionAdSlot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, BackupListener backupListener, String origin, boolean playAble) {

        if (unionAdSlot == null) {
            if (listener != null) listener.onError(60001, "请求GDT全屏插屏广告错误");
            if (playAble) {
                PreUnionAdTracker.error(0, "gdt", 60001, "");
            } else {
                UnionAdTracker.error(0, "gdt", 60001, "");
            }
            Log.e("UAD_LOG", "请求GDT全屏插屏广告错误 60001");
            return;
        }
        UnionAdTracker.realSlot(unionAdSlot, "gdt");
        UnionFullScreenAdImpl unionFullScreenAd = new UnionFullScreenAdImpl(null, "gdt");
        // Any earlier interstitial is closed and destroyed first so only one exists, which makes
        // the null check that follows always true.
        if(unifiedInterstitialAD != null) {
            unifiedInterstitialAD.close();
            unifiedInterstitialAD.destroy();
            unifiedInterstitialAD = null;
        }
        if (unifiedInterstitialAD == null) {
            unifiedInterstitialAD = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentActivity(), unionAdSlot.getAppId(), unionAdSlot.getUnitId(), new UnifiedInterstitialADListener() {
                private boolean downloadStarted;
                @Override
                public void onADReceive() {
                    // The AdInfo is parsed from the static interstitial field and put in the
                    // shared gdtAdInfo used by every later callback.
                    gdtAdInfo = AdInfo.parse(unionAdSlot.getSlotId(),unionAdSlot.getUnitId(), unifiedInterstitialAD);
                    gdtAdInfo.setOrigin(origin);
                    gdtAdInfo.setAppInfo(unionAdSlot.getAppInfo());
                    gdtAdInfo.setWebInfo(unionAdSlot.getWebInfo());
                    gdtAdInfo.setCpm(unionAdSlot.getCpm());
                    gdtAdInfo.setValid_time(unionAdSlot.getValid_time());
                    unionFullScreenAd.setAdInfo(gdtAdInfo);
                    UnionAdTracker.fill(gdtAdInfo);
                    if (!playAble) {
                        UnionAdTracker.show(gdtAdInfo);
                    }
                    //按秒计时，关闭时据此判断是否发放奖励
                    if (shownTimer != null) shownTimer.cancel();
                    shownSeconds = 0;
                    // The timer is made to run for Integer.MAX_VALUE ms, about 24.8 days, so in
                    // practice onFinish is never reached. It counts whole seconds into shownSeconds,
                    // which onADOpened sets back to 0, so onADClosed reads the seconds shown.
                    shownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            shownSeconds++;
                            Log.d("UAD_LOG", "shownSeconds=" +shownSeconds);
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    shownTimer.start();
                    if(listener != null) {
                        listener.onLoad(unionFullScreenAd);
                        //全屏插屏加载成功，记录激励视频次数
                        UnionRewardAdCountUtils.addRewardAdCount();
                    }
                    Log.d("UAD_LOG", "请求GDT全屏视频广告成功");
                }
                @Override
                public void onVideoCached() {
                }
                @Override
                public void onNoAD(AdError adError) {
                    // Exceptions raised while routing or tracking the error are caught and
                    // dropped, so they do not propagate into the SDK callback.
                    try {
                        if (backupListener != null && !backupListener.isCallError()) backupListener.onBackupList("gdt");
                        else if (listener != null) listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                        if (playAble) {
                            PreUnionAdTracker.error(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                        } else {
                            UnionAdTracker.error(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                        }
                    } catch (Exception e) {
                    }
                }
                @Override
                public void onADOpened() {
                    // The open time is stored in the shared exposureTime and reported as the
                    // exposure span in onADClosed. The reward seconds count from here, not from
                    // the load.
                    exposureTime = System.currentTimeMillis();
                    shownSeconds = 0;
                    if (unionFullScreenAd.getAdInteractionListener() != null) {
                        unionFullScreenAd.getAdInteractionListener().onAdShow();
                    }
                }
                @Override
                public void onADExposure() {
                    UnionAdTracker.impress(gdtAdInfo);
                }
                @Override
                public void onADClicked() {
                    if (unionFullScreenAd.getAdInteractionListener() != null) {
                        unionFullScreenAd.getAdInteractionListener().onAdVideoBarClick();
                    }
                    UnionAdTracker.click(gdtAdInfo);
                    // downloadStarted limits downloadStart and package registration to the first
                    // click on this interstitial.
                    if (gdtAdInfo.isApp() && !downloadStarted) {
                        UnionAdTracker.downloadStart(gdtAdInfo);
                        registerInstallingApp(gdtAdInfo.getPackageName(), gdtAdInfo);
                        downloadStarted = true;
                    }
                }
                @Override
                public void onADClosed() {
                    if (unionFullScreenAd.getAdInteractionListener() != null) {
                        unionFullScreenAd.getAdInteractionListener().onVideoComplete();
                        // The reward check must run before the timer is cancelled below, because
                        // that step resets shownSeconds to 0. getDuration() is read as milliseconds;
                        // when it is 0 or less, 30 seconds is required. For example, 15000 gives
                        // 15.0, so 16 counted ticks grant the reward and 14 do not.
                        double duration = gdtAdInfo.getDuration() > 0 ? gdtAdInfo.getDuration() / 1000.0 : 30;
                        boolean isReward = shownSeconds >= duration;
                        Log.d("UAD_LOG", "isReward="+isReward);
                        unionFullScreenAd.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                        unionFullScreenAd.getAdInteractionListener().onAdClose();
                    }
                    // The timer is stopped, and shownSeconds reset, whether or not an interaction
                    // listener was attached. The next interstitial then starts counting from 0.
                    if (shownTimer != null) {
                        shownTimer.cancel();
                        shownTimer = null;
                        shownSeconds = 0;
                    }
                    // Complete is reported on every close, whatever the reward decision was.
                    UnionAdTracker.complete(gdtAdInfo);
                    UnionAdTracker.exposure(gdtAdInfo, System.currentTimeMillis() - exposureTime);
                    UnionAdTracker.close(gdtAdInfo);
                }
                @Override
                public void onADLeftApplication() {
                }
            });
        }
        // Sound is left on (autoplay not muted) before loadFullScreenAD starts the request.
        if (unifiedInterstitialAD != null) {
            VideoOption videoOption = new VideoOption.Builder()
                    .setAutoPlayMuted(false).build();
            unifiedInterstitialAD.setVideoOption(videoOption);
            unifiedInterstitialAD.loadFullScreenAD();
        }

    }


    /**
     * Builds a splash ad, passing timeOut cast to int to the SDK constructor, and gives the
     * wrapper to onLoad at once. showSplashAd then fetches and shows it. Splash failures go only
     * to the caller's onError, with no backup.
     */
    public static void fetchSplashAd(final UnionAdSlot unionAdSlot, final UnionSplashAd.UnionSplashAdListener listener, final long timeOut) {

        if (unionAdSlot == null) {
            if (listener != null) listener.onError(60001, "请求GDT开屏广告错误");
            UnionAdTracker.error(0, "gdt", 60001, "");
            Log.e("UAD_LOG", "请求GDT开屏广告错误 60001");
            return;
        }
        UnionAdTracker.realSlot(unionAdSlot, "gdt");
        UnionSplashAd unionSplashAd = new UnionSplashAdImpl(null, "gdt");
        splashAD = new SplashAD(UnionActivityUtils.getInstance().getCurrentActivity(), unionAdSlot.getAppId(), unionAdSlot.getUnitId(), new SplashADListener() {
            private boolean downloadStarted;

            @Override
            public void onADLoaded(long expireTimestamp) {
                // The parsed AdInfo replaces the shared gdtAdInfo and is attached to the wrapper
                // the caller already holds. Unlike the other formats, no origin is set on it here.
                gdtAdInfo = AdInfo.parse(unionAdSlot.getSlotId(),unionAdSlot.getUnitId(), splashAD);
                gdtAdInfo.setAppInfo(unionAdSlot.getAppInfo());
                gdtAdInfo.setWebInfo(unionAdSlot.getWebInfo());
                unionSplashAd.setAdInfo(gdtAdInfo);
                UnionAdTracker.fill(gdtAdInfo);
                Log.d("UAD_LOG", "请求GDT开屏广告成功 " + expireTimestamp);
            }
            @Override
            public void onADPresent() {
                // The splash interaction listener gets null as the view for show and click.
                if (unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdShow(null);
                }
                UnionAdTracker.show(gdtAdInfo);

            }
            @Override
            public void onADClicked() {
                if (unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdClick(null);
                }
                UnionAdTracker.click(gdtAdInfo);
                if (gdtAdInfo.isApp() && !downloadStarted) {
                    UnionAdTracker.downloadStart(gdtAdInfo);
                    registerInstallingApp(gdtAdInfo.getPackageName(), gdtAdInfo);
                    downloadStarted = true;
                }
            }
            @Override
            public void onADTick(long millisUntilFinished) {

            }
            @Override
            public void onADDismissed() {
                // Every dismissal is tracked as a skip before the caller's onAdSkip is called.
                UnionAdTracker.skip(gdtAdInfo);
                if (unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdSkip();
                }

            }
            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) listener.onError(adError.getErrorCode(), "请求GDT开屏广告失败 " + adError.getErrorMsg());
                UnionAdTracker.error(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                Log.e("UAD_LOG", "请求GDT开屏广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }

            @Override
            public void onADExposure() {
                UnionAdTracker.impress(gdtAdInfo);
            }
        },(int)timeOut);
        // The caller receives the wrapper before any SDK callback, so its AdInfo is set only when
        // onADLoaded runs.
        if (listener != null) {
            listener.onLoad(unionSplashAd);
        }

    }

    /**
     * Fetches and shows the splash from the latest fetchSplashAd in the given container, and does
     * nothing if none was built.
     */
    public static void showSplashAd(ViewGroup viewGroup) {
        if (splashAD != null) {
            splashAD.fetchAndShowIn(viewGroup);
        }
    }

    private  FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        UnionActivityUtils.getInstance().getCurrentActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F));
    }

    /**
     * Loads one express banner, destroying any earlier banner view first, and hands the caller a
     * one-item list. Show is tracked on receive, and clicks go only to the tracker, not to the
     * caller.
     */
    public static void fetchExpressBannerAd(final UnionAdSlot unionAdSlot, final UnionBannerAd.UnionBannerAdListener listener, BackupListener backupListener, String origin) {
        if (unionAdSlot == null) {
            if (listener != null) listener.onError(60001, "请求GDT banner广告错误");
            UnionAdTracker.error(0, "gdt", 60001, "");
            Log.e("UAD_LOG", "请求GDT banner广告错误 60001");
            return;
        }
        Log.d("UAD_LOG", "请求GDT模板 banner广告 adCount = " + unionAdSlot.getAdCount());
        UnionAdTracker.realSlot(unionAdSlot, "gdt");
        if(bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        if (bannerView == null) {
            bannerView = new UnifiedBannerView(UnionActivityUtils.getInstance().getCurrentActivity(), unionAdSlot.getAppId(), unionAdSlot.getUnitId(), new UnifiedBannerADListener() {
                private boolean downloadStarted;
                @Override
                public void onNoAD(AdError error) {
                    Log.d("UAD_LOG", "请求GDT模板 banner广告失败 msg = " + error.getErrorMsg() + "  code ="+error.getErrorCode());

                    // A backup listener takes the failure to the other network; only without one
                    // does the caller get onError.
                    if (backupListener != null) backupListener.onBackup("__sdk__tt", "gdt");
                    else if (listener != null) listener.onError(error.getErrorCode(), error.getErrorMsg());

                    UnionAdTracker.error(unionAdSlot, "gdt", 60007, error.getErrorCode() + ":" + error.getErrorMsg());
                    Log.e("UAD_LOG", "请求GDT模板 banner广告失败 " + error.getErrorCode() + " : " + error.getErrorMsg());
                }

                @Override
                public void onADReceive() {
                    // bannerAdInfo is static, so exposure and click events report with whichever
                    // banner was received last.
                    bannerAdInfo = AdInfo.parse(unionAdSlot.getSlotId(),unionAdSlot.getUnitId(),bannerView);
                    bannerAdInfo.setOrigin(origin);
                    bannerAdInfo.setAppInfo(unionAdSlot.getAppInfo());
                    bannerAdInfo.setWebInfo(unionAdSlot.getWebInfo());
                    UnionAdTracker.fill(bannerAdInfo);
                    // Fill and show are both tracked when the banner is received, before the
                    // caller gets it.
                    UnionAdTracker.show(bannerAdInfo);

                    if(listener != null) {
                        UnionBannerAdImpl unionBannerAd = new UnionBannerAdImpl(bannerView, bannerAdInfo);
                        List<UnionBannerAd> list = new ArrayList<>();
                        list.add(unionBannerAd);
                        listener.onLoad(list);
                        //banner加载成功，记录激励视频次数
                        UnionRewardAdCountUtils.addRewardAdCount();
                    }
                    Log.d("UAD_LOG", "请求GDT banner广告成功");
                }

                @Override
                public void onADExposure() {
                    UnionAdTracker.impress(bannerAdInfo);
                }

                @Override
                public void onADClicked() {
                    UnionAdTracker.click(bannerAdInfo);
                }

                @Override
                public void onADLeftApplication() {
                }

                @Override
                public void onADOpenOverlay() {
                }

                @Override
                public void onADCloseOverlay() {
                }

                @Override
                public void onADClosed() {
                }
            });
        }

        // The banner view built above is the one loaded; loadAD starts the request that ends in
        // onADReceive or onNoAD.
        if (bannerView != null) {
            bannerView.loadAD();
        }
    }
}
