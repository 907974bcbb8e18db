/*
 * Turns each ad event into one debug log line under the tag UAD_TRACK: the event name, a space,
 * then the details. Events about a loaded ad log the AdInfo through its toString, so slot, unit,
 * source and origin appear in each such line.
 */
package com.lannevel.union.sdk.tracker;

import android.util.Log;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.model.AdInfo;

/** Ad events, reported to the log. */
public class UnionAdTracker {
    private static final String TAG = "UAD_TRACK";

    /**
     * Package-private, so PreUnionAdTracker in this package shares the same format.
     */
    static void report(String event, Object what) {
        Log.d(TAG, event + " " + what);
    }

    public static void error(long slotId, String source, int code, String msg) { report("error", slotId + " " + source + " " + code + " " + msg); }
    public static void error(UnionAdSlot slot, String source, int code, String msg) { error(slot == null ? 0 : slot.getSlotId(), source, code, msg); }
    /**
     * The slot must not be null here, unlike in error, or getSlotId throws.
     */
    public static void realSlot(UnionAdSlot slot, String source) { report("real_slot", slot.getSlotId() + " " + source); }
    public static void fill(AdInfo info) { report("fill", info); }
    public static void show(AdInfo info) { report("show", info); }
    public static void impress(AdInfo info) { report("impress", info); }
    public static void click(AdInfo info) { report("click", info); }
    public static void downloadStart(AdInfo info) { report("download_start", info); }
    public static void installed(AdInfo info) { report("installed", info); }
    public static void reward(AdInfo info) { report("reward", info); }
    public static void complete(AdInfo info) { report("complete", info); }
    public static void close(AdInfo info) { report("close", info); }
    public static void skip(AdInfo info) { report("skip", info); }
    /**
     * The time goes into the event name, giving a line such as exposure 3000 followed by the
     * AdInfo.
     */
    public static void exposure(AdInfo info, long millis) { report("exposure " + millis, info); }
    public static void noShowRewardVideoAd(AdInfo info, String source) { report("no_show " + source, info); }
    /**
     * ok is logged as a number after the source, and msg comes last.
     */
    public static void init(String source, int ok, String msg) { report("init " + source + " " + ok, msg); }
}
