/*
 * Adapts a GDT feed ad to the union interfaces. A template ad is its own view from the start and
 * is drawn by render(). A native ad instead gets a simple title view, built on the first request
 * and then kept. The same object also serves draw-video slots: the draw view is that same view,
 * and the duration comes from the AdInfo.
 */
package com.lannevel.union.sdk.model;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/** A feed ad: a GDT template view, or a self-drawn view of a native ad (also usable as a draw video ad). */
public class UnionFeedAdImpl implements UnionFeedAd, UnionDrawVideoAd {
    private final AdInfo adInfo;
    private final NativeExpressADView expressView;
    private final NativeUnifiedADData data;
    private View view;
    private AdInteractionListener listener;

    public UnionFeedAdImpl(NativeExpressADView expressView, AdInfo adInfo) {
        this.expressView = expressView;
        this.data = null;
        this.adInfo = adInfo;
        this.view = expressView;
    }

    public UnionFeedAdImpl(NativeUnifiedADData data, AdInfo adInfo) {
        this.expressView = null;
        this.data = data;
        this.adInfo = adInfo;
    }

    @Override
    public AdInteractionListener getInteractionListener() {
        return listener;
    }

    @Override
    public void setInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        // The native view needs the front activity as its context. With no activity the method
        // returns null and tries again on the next call. Once built, the same TextView is returned
        // every time.
        if (view == null && data != null && UnionActivityUtils.getInstance().getCurrentActivity() != null) {
            TextView text = new TextView(UnionActivityUtils.getInstance().getCurrentActivity());
            text.setText(data.getTitle());
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
            // 240 is in pixels, since setMinHeight takes pixels.
            text.setMinHeight(240);
            view = text;
        }
        return view;
    }

    @Override
    public void render() {
        // Native ads have no template, so render does nothing for them.
        if (expressView != null) {
            expressView.render();
        }
    }

    @Override
    public View getDrawView() {
        return getView();
    }

    @Override
    public double getVideoDuration() {
        // The stored duration is read as milliseconds, so 15000 gives 15.0 seconds. A null adInfo
        // gives 0.
        return adInfo == null ? 0 : adInfo.getDuration() / 1000.0;
    }

    @Override
    public String toString() {
        return "UnionFeedAdImpl{" + adInfo + "}";
    }
}
