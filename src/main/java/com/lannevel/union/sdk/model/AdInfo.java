/*
 * Collects what is known about one loaded ad so the trackers can log it. The parse overloads
 * create a record for a GDT ad keyed by slot and unit, and only the native overload reads anything
 * from the ad. Everything else is filled in afterwards through setters.
 */
package com.lannevel.union.sdk.model;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

/** The tracking record of one loaded ad. */
public class AdInfo {
    private final long slotId;
    private final String unitId;
    /**
     * Only origin, source and dsp can be read back. The remaining strings, the view sizes and the
     * waterfall values are only written.
     */
    private String origin, appInfo, webInfo, template, appId, source, dsp, packageName;
    private float expressViewWidth, expressViewHeight;
    private double cpm;
    private int wf_switch, wf_sort;
    /**
     * cacheTime holds an elapsed time, not a timestamp. setCache_time turns a load time 10 s in
     * the past into 10000 ms, and a load time of 0 or less into 0.
     */
    private long valid_time, cacheTime, duration;

    public AdInfo(long slotId, String unitId) {
        this.slotId = slotId;
        this.unitId = unitId;
    }

    /**
     * duration stays 0 when ad is null. Otherwise it takes the native ad's video duration, which
     * UnionFeedAdImpl treats as milliseconds.
     */
    public static AdInfo parse(long slotId, String unitId, NativeUnifiedADData ad) {
        AdInfo info = new AdInfo(slotId, unitId);
        if (ad != null) {
            info.duration = ad.getVideoDuration();
        }
        return info;
    }

    /**
     * The express, reward, interstitial and splash overloads ignore the ad object. They differ
     * only in the parameter type chosen at the call site.
     */
    public static AdInfo parse(long slotId, String unitId, NativeExpressADView ad) {
        return new AdInfo(slotId, unitId);
    }

    public static AdInfo parse(long slotId, String unitId, RewardVideoAD ad) {
        return new AdInfo(slotId, unitId);
    }

    public static AdInfo parse(long slotId, String unitId, UnifiedInterstitialAD ad) {
        return new AdInfo(slotId, unitId);
    }

    public static AdInfo parse(long slotId, String unitId, SplashAD ad) {
        return new AdInfo(slotId, unitId);
    }

    public long getSlotId() { return slotId; }
    public String getUnitId() { return unitId; }
    public String getOrigin() { return origin; }
    public void setOrigin(String origin) { this.origin = origin; }
    public void setAppInfo(String appInfo) { this.appInfo = appInfo; }
    public void setWebInfo(String webInfo) { this.webInfo = webInfo; }
    public void setTemplate(String template) { this.template = template; }
    public void setExpressViewWidth(float width) { this.expressViewWidth = width; }
    public void setExpressViewHeight(float height) { this.expressViewHeight = height; }
    public void setCpm(double cpm) { this.cpm = cpm; }
    public void setWf_switch(int wf_switch) { this.wf_switch = wf_switch; }
    public void setWf_sort(int wf_sort) { this.wf_sort = wf_sort; }
    public void setValid_time(long valid_time) { this.valid_time = valid_time; }
    /** How long the ad waited in the cache before it showed, from its load time. */
    public void setCache_time(long cachedAt) { this.cacheTime = cachedAt > 0 ? System.currentTimeMillis() - cachedAt : 0; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getDsp() { return dsp; }
    public void setDsp(String dsp) { this.dsp = dsp; }
    /** Download ads carry the package they install; the served ads here are none. */
    public boolean isApp() { return packageName != null; }
    public String getPackageName() { return packageName; }
    public long getDuration() { return duration; }

    @Override
    public String toString() {
        // Only slot, unit, source and origin are printed. This string is what UnionAdTracker logs
        // for every event that takes an AdInfo.
        return "AdInfo{slot=" + slotId + ", unit=" + unitId + ", source=" + source + ", origin=" + origin + "}";
    }
}
