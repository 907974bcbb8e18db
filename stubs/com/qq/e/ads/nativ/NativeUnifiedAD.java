package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.GdtStandIn;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Tencent GDT ad SDK (not rebuilt): loading succeeds, except for an empty placement id. */
public class NativeUnifiedAD {
    private final String appId;
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setVideoADContainerRender(int render) {
    }

    /**
     * Each ad is made up here, titled by its number with a fixed 15000 ms video, rather than
     * fetched from GDT's servers.
     */
    public void loadData(final int count) {
        GdtStandIn.load(appId, posId, listener::onNoAD, () -> {
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                final int n = i + 1;
                ads.add(new NativeUnifiedADData() {
                    @Override
                    public String getTitle() {
                        return "广告 " + n;
                    }

                    @Override
                    public int getVideoDuration() {
                        return 15000;
                    }
                });
            }
            listener.onADLoaded(ads);
        });
    }
}
