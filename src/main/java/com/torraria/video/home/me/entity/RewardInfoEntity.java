/*
 * Builds one reward-list row from a JSONObject. formJson fills all six fields and returns this, so
 * it can be chained right after the constructor. A missing key falls back to org.json defaults: 0
 * for the ints, and an empty string for desc and cash_num.
 */
package com.torraria.video.home.me.entity;

import org.json.JSONObject;

/** A row of the wallet's reward list: 1 countdown, 2 cash countdown, 3 progress. */
public class RewardInfoEntity {
    private int progress;
    /**
     * Named after the JSON key that formJson reads, spelling included.
     */
    private int secend_progress;
    private String desc;
    private int withdraw_type;
    private String cash_num;
    private int level;

    public RewardInfoEntity formJson(JSONObject json) {
        progress = json.optInt("progress");
        secend_progress = json.optInt("secend_progress");
        desc = json.optString("desc");
        withdraw_type = json.optInt("withdraw_type");
        cash_num = json.optString("cash_num");
        level = json.optInt("level");
        return this;
    }

    public int getProgress() { return progress; }
    public int getSecend_progress() { return secend_progress; }
    /**
     * secend_progress is the only field that has a setter, so it is the only one that can change
     * after parsing.
     */
    public void setSecend_progress(int secend_progress) { this.secend_progress = secend_progress; }
    public String getDesc() { return desc; }
    public int getWithdraw_type() { return withdraw_type; }
    public String getCash_num() { return cash_num; }
    public int getLevel() { return level; }
}
