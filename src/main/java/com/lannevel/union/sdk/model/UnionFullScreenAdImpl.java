/*
 * Shows a full-screen video as a reward video with one change: for GDT it calls the full-screen
 * show, passing the activity. Other networks play through Yomob just as reward videos do, with the
 * same network-name mapping.
 */
package com.lannevel.union.sdk.model;

import android.app.Activity;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.YomobHelper;

/** A full-screen video of one network. */
public class UnionFullScreenAdImpl extends UnionRewardAdImpl implements UnionFullScreenVideoAd {
    public UnionFullScreenAdImpl(AdInfo adInfo, String source) {
        super(adInfo, source);
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        if ("gdt".equals(source)) {
            GDTHelper.showFullScreenVideoAd(activity);
        } else {
            YomobHelper.showRewardVideoAd(activity, networkName(source), adInfo);
        }
    }
}
