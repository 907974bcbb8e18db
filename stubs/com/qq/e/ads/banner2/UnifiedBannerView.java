package com.qq.e.ads.banner2;

import android.app.Activity;

import com.qq.e.ads.GdtStandIn;
import com.qq.e.ads.nativ.NativeExpressADView;

/** Stand-in for the Tencent GDT ad SDK (not rebuilt): loading succeeds, except for an empty placement id. */
public class UnifiedBannerView extends NativeExpressADView {
    private final String appId;
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity, "横幅广告");
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        GdtStandIn.load(appId, posId, listener::onNoAD, () -> {
            listener.onADReceive();
            listener.onADExposure();
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
