package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.GdtStandIn;
import com.qq.e.ads.nativ.NativeExpressADView;

/** Stand-in for the Tencent GDT ad SDK (not rebuilt): loading succeeds, except for an empty placement id. */
public class SplashAD {
    private final Context context;
    private final String appId;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Context context, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Shows the ad, ticks once at zero and dismisses it at once, unlike GDT's timed countdown;
     * fetchDelay is ignored.
     */
    public void fetchAndShowIn(final ViewGroup container) {
        GdtStandIn.load(appId, posId, listener::onNoAD, () -> {
            listener.onADLoaded(System.currentTimeMillis() + 1800000);
            container.addView(new NativeExpressADView(context, "开屏广告"));
            listener.onADPresent();
            listener.onADExposure();
            listener.onADTick(0);
            container.removeAllViews();
            listener.onADDismissed();
        });
    }
}
