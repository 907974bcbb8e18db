package com.soulgame.sgsdk.tgsdklib.ad;

/** Stand-in for the Yomob TGSDK ad SDK (not rebuilt): once initialized, every scene has an ad, and showing one plays it to its end. */
public interface ITGADListener {
    void onShowSuccess(String scene, String result);

    void onShowFailed(String scene, String result, String error);

    void onADClick(String scene, String result);

    void onADClose(String scene, String result, boolean couldReward);
}
