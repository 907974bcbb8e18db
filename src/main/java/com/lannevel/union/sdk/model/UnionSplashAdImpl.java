/*
 * Keeps a splash ad's AdInfo and interaction listener for its callers. Showing it is left entirely
 * to GDTHelper.
 */
package com.lannevel.union.sdk.model;

import android.view.ViewGroup;

import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.helper.GDTHelper;

/** A GDT splash ad. */
public class UnionSplashAdImpl implements UnionSplashAd {
    private AdInfo adInfo;
    private SplashAdInteractionListener listener;

    /** Splash ads come from GDT only, so the source is not kept. */
    public UnionSplashAdImpl(AdInfo adInfo, String source) {
        this.adInfo = adInfo;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public SplashAdInteractionListener getInteractionListener() {
        return listener;
    }

    @Override
    public void setInteractionListener(SplashAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(ViewGroup container) {
        // Only the container is passed along; neither adInfo nor the listener goes with it.
        GDTHelper.showSplashAd(container);
    }
}
