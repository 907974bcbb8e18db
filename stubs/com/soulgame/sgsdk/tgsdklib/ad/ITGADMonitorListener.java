package com.soulgame.sgsdk.tgsdklib.ad;

/** Stand-in for the Yomob TGSDK ad SDK (not rebuilt): once initialized, every scene has an ad, and showing one plays it to its end. */
public interface ITGADMonitorListener {
    void onADComplete(String tag, String s1);

    void onADSkip(String s);

    void onADAward(boolean b, String s);

    void onADFetchFailed(String s, String s1);
}
