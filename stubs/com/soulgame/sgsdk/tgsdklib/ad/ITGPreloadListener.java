package com.soulgame.sgsdk.tgsdklib.ad;

/** Stand-in for the Yomob TGSDK ad SDK (not rebuilt): once initialized, every scene has an ad, and showing one plays it to its end. */
public interface ITGPreloadListener {
    void onPreloadSuccess(String sceneId);

    void onPreloadFailed(String sceneId, String error);

    void onAwardVideoLoaded(String dsp);

    void onInterstitialLoaded(String src);

    void onInterstitialVideoLoaded(String dsp);
}
