package com.lannevel.union.sdk;

import android.view.View;

import java.util.List;

/** A loaded feed ad: a view to place in a list or dialog. */
public interface UnionFeedAd {

    interface UnionFeedAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionFeedAd> ads);
    }

    interface AdInteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);
    }

    AdInteractionListener getInteractionListener();

    void setInteractionListener(AdInteractionListener listener);

    View getView();

    void render();
}
