package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.GdtStandIn;
import com.qq.e.ads.cfg.VideoOption;

/** Stand-in for the Tencent GDT ad SDK (not rebuilt): loading succeeds, except for an empty placement id. */
public class UnifiedInterstitialAD {
    private final String appId;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    /** The stand-in's video plays to its end (30 s), then the ad closes. */
    private static final long PLAY_MS = 31000;
    private boolean loaded;
    private boolean showing;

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
        showing = true;
        GdtStandIn.later(() -> {
            listener.onADOpened();
            listener.onADExposure();
        });
        GdtStandIn.after(PLAY_MS, this::close);
    }

    /** Closes the ad on screen, as the user's tap or the end of its video does. */
    public void close() {
        if (showing) {
            showing = false;
            listener.onADClosed();
        }
    }

    public void destroy() {
    }
}
