package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.ads.GdtStandIn;
import com.qq.e.comm.util.AdError;

/** Stand-in for the Tencent GDT ad SDK (not rebuilt): loading succeeds, except for an empty placement id. */
public class RewardVideoAD {
    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        GdtStandIn.load(appId, posId, listener::onError, () -> {
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /** Plays the whole video: shown, exposed, rewarded, complete, closed. */
    public void showAD() {
        if (!loaded) {
            listener.onError(new AdError(4014, "广告未拉取成功"));
            return;
        }
        loaded = false;
        GdtStandIn.later(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onReward();
            listener.onVideoComplete();
            listener.onADClose();
        });
    }
}
