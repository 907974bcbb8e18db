/*
 * Wraps a GDT UnifiedBannerView as a UnionBannerAd and hands the banner view itself to callers for
 * their layout. The AdInfo is stored with it, but nothing here reads it.
 */
package com.lannevel.union.sdk.model;

import android.view.View;

import com.lannevel.union.sdk.UnionBannerAd;
import com.qq.e.ads.banner2.UnifiedBannerView;

/** A GDT banner. */
public class UnionBannerAdImpl implements UnionBannerAd {
    private final UnifiedBannerView bannerView;
    private final AdInfo adInfo;

    public UnionBannerAdImpl(UnifiedBannerView bannerView, AdInfo adInfo) {
        this.bannerView = bannerView;
        this.adInfo = adInfo;
    }

    @Override
    public View getView() {
        return bannerView;
    }
}
