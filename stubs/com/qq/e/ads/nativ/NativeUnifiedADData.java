package com.qq.e.ads.nativ;

/** Stand-in for the Tencent GDT ad SDK (not rebuilt): loading succeeds, except for an empty placement id. */
public interface NativeUnifiedADData {
    String getTitle();

    int getVideoDuration();
}
