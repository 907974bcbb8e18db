package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.GdtStandIn;
import com.qq.e.ads.cfg.VideoOption;

/** Stand-in for the Tencent GDT ad SDK (not rebuilt): loading succeeds, except for an empty placement id. */
public class UnifiedInterstitialAD {
    private final String appId;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadFullScreenAD() {
        GdtStandIn.load(appId, posId, listener::onNoAD, () -> {
            loaded = true;
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    public void showFullScreenAD(Activity activity) {
        if (!loaded) {
            return;
        }
        loaded = false;
        GdtStandIn.later(() -> {
            listener.onADOpened();
            listener.onADExposure();
        });
    }

    /** Closing the ad (the user's tap, or the caller). */
    public void close() {
        listener.onADClosed();
    }

    public void destroy() {
    }
}
