package com.soulgame.sgsdk.tgsdklib.ad;

/** Stand-in for the Yomob TGSDK ad SDK (not rebuilt): once initialized, every scene has an ad, and showing one plays it to its end. */
public interface ITGADMonitorListener {
    void onADComplete(String scene, String result);

    void onADSkip(String scene);

    void onADAward(boolean couldReward, String scene);

    void onADFetchFailed(String scene, String error);
}
