package com.lannevel.union.sdk;

import android.view.View;

/** A full-page video ad between the videos of a feed. */
public interface UnionDrawVideoAd {
    View getDrawView();

    /** Seconds. */
    double getVideoDuration();
}
