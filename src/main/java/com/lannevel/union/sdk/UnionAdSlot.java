/*
 * Holds one waterfall step of an ad slot, read from one placement object of the ad config. It
 * keeps which network serves the step, its app and unit ids, and its request options. Every field
 * is final and is set once in the constructor.
 */
package com.lannevel.union.sdk;

import org.json.JSONObject;

/** One network's placement for an ad slot, as the ad config gives it. */
public class UnionAdSlot {
    private final long slotId;
    private final String source;
    private final String appId;
    private final String unitId;
    private final int adCount;
    private final float expressViewWidth;
    private final float expressViewHeight;
    private final double cpm;
    private final int wf_switch;
    private final int wf_sort;
    private final long valid_time;

    /**
     * sort is the step's index in its waterfall, so 0 is tried first. appId arrives already looked
     * up from the config's app_ids by source.
     */
    public UnionAdSlot(long slotId, String appId, JSONObject placement, int sort) {
        this.slotId = slotId;
        this.source = placement.optString("source");
        this.appId = appId;
        this.unitId = placement.optString("unit_id");
        // The opt readers never throw on a missing key. The defaults are 1 ad, a 0 by 0 template
        // size, cpm 0, wf_switch 1 and valid_time 1800. A missing source or unit_id gives an empty
        // string.
        this.adCount = placement.optInt("ad_count", 1);
        this.expressViewWidth = (float) placement.optDouble("express_width", 0);
        this.expressViewHeight = (float) placement.optDouble("express_height", 0);
        this.cpm = placement.optDouble("cpm", 0);
        this.wf_switch = placement.optInt("wf_switch", 1);
        this.wf_sort = sort;
        this.valid_time = placement.optLong("valid_time", 1800);
    }

    public long getSlotId() { return slotId; }
    public String getSource() { return source; }
    public String getAppId() { return appId; }
    public String getUnitId() { return unitId; }
    public int getAdCount() { return adCount; }
    public float getExpressViewWidth() { return expressViewWidth; }
    public float getExpressViewHeight() { return expressViewHeight; }
    /**
     * These three always return empty strings, since no placement key feeds them.
     */
    public String getAppInfo() { return ""; }
    public String getWebInfo() { return ""; }
    public String getTemplate() { return ""; }
    public double getCpm() { return cpm; }
    public int getWf_switch() { return wf_switch; }
    public int getWf_sort() { return wf_sort; }
    public long getValid_time() { return valid_time; }
}
