/*
 * Defines a loaded banner, which exposes only its view, and the callback that delivers a list of
 * banners or an error.
 */
package com.lannevel.union.sdk;

import android.view.View;

import java.util.List;

/** A loaded banner. */
public interface UnionBannerAd {

    interface UnionBannerAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionBannerAd> ads);
    }

    View getView();
}
