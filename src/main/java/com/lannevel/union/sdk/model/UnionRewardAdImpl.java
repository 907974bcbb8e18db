/*
 * Represents one loaded reward video. It keeps its AdInfo, its network code and the caller's
 * listener, and stamps its load time at creation. showRewardVideoAd sends GDT ads to GDTHelper and
 * every other code to YomobHelper under the Yomob network name.
 */
package com.lannevel.union.sdk.model;

import android.app.Activity;

import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.YomobHelper;

/** A reward video of one network; showing it goes through that network's helper. */
public class UnionRewardAdImpl implements UnionRewardVideoAd {
    protected AdInfo adInfo;
    protected final String source;
    /**
     * Set when the object is built, so getCacheTime gives creation time in ms.
     * AdInfo.setCache_time can turn that value into the time the ad waited.
     */
    private final long cacheTime = System.currentTimeMillis();
    private RewardAdInteractionListener listener;

    public UnionRewardAdImpl(AdInfo adInfo, String source) {
        this.adInfo = adInfo;
        this.source = source;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public long getCacheTime() {
        return cacheTime;
    }

    @Override
    public RewardAdInteractionListener getAdInteractionListener() {
        return listener;
    }

    @Override
    public void setAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        if ("gdt".equals(source)) {
            GDTHelper.showRewardVideoAd();
        } else {
            YomobHelper.showRewardVideoAd(activity, networkName(source), adInfo);
        }
    }

    /** Yomob's network names for the short codes the fetch uses. */
    static String networkName(String source) {
        // mvt maps to mobvista and upy to uniplay. Every other code, null included, maps to yomob,
        // because equals is called on the literal.
        return "mvt".equals(source) ? "mobvista" : "upy".equals(source) ? "uniplay" : "yomob";
    }
}
