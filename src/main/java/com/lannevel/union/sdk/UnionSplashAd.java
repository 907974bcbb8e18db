/*
 * Defines a splash ad and its callbacks. The load listener gets the ad or an error. The
 * interaction listener adds a skip event to the show and click events of feed ads.
 */
package com.lannevel.union.sdk;

import android.view.ViewGroup;

import com.lannevel.union.sdk.model.AdInfo;

/** A splash ad, shown into a container. */
public interface UnionSplashAd {

    interface UnionSplashAdListener {
        void onError(int code, String msg);

        void onLoad(UnionSplashAd ad);
    }

    interface SplashAdInteractionListener extends UnionFeedAd.AdInteractionListener {
        void onAdSkip();
    }

    void setAdInfo(AdInfo adInfo);

    SplashAdInteractionListener getInteractionListener();

    void setInteractionListener(SplashAdInteractionListener listener);

    void show(ViewGroup container);
}
