package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.model.AdInfo;

/** A loaded reward video. */
public interface UnionRewardVideoAd {

    interface UnionRewardVideoAdListener {
        void onError(int code, String msg);

        void onLoad(UnionRewardVideoAd ad);
    }

    /** What happens while the video plays; full-screen videos report the same. */
    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onRewardVerify(boolean verify, int amount, String name);

        void onVideoComplete();

        void onAdClose();

        void onVideoError();
    }

    void setAdInfo(AdInfo adInfo);

    /** When the ad was loaded (ms). */
    long getCacheTime();

    RewardAdInteractionListener getAdInteractionListener();

    void setAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);
}
