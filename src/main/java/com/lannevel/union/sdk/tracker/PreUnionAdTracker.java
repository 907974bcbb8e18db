/*
 * Logs failures of preload requests as pre_error events through UnionAdTracker.report, using the
 * same line format as the other ad events.
 */
package com.lannevel.union.sdk.tracker;

import com.lannevel.union.sdk.UnionAdSlot;

/** Errors of preloading requests. */
public class PreUnionAdTracker {
    public static void error(long slotId, String source, int code, String msg) {
        UnionAdTracker.report("pre_error", slotId + " " + source + " " + code + " " + msg);
    }

    public static void error(UnionAdSlot slot, String source, int code, String msg) {
        // A null slot is logged as slot 0.
        error(slot == null ? 0 : slot.getSlotId(), source, code, msg);
    }
}
