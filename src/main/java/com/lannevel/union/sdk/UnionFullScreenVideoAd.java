package com.lannevel.union.sdk;

/** A loaded full-screen video; it plays and reports like a reward video. */
public interface UnionFullScreenVideoAd extends UnionRewardVideoAd {

    interface UnionFullScreenVideoAdListener {
        void onError(int code, String msg);

        void onLoad(UnionFullScreenVideoAd ad);
    }
}
