/*
 * Builds one withdrawal option from a JSONObject. fromJson gives up unless the denomination key is
 * present. Otherwise it fills all ten fields and returns this, so callers must test for null
 * before use. denomination is the only number. The other fields are read with optString, so an
 * absent key yields an empty string rather than null.
 */
package com.torraria.video.home.me.entity;

import org.json.JSONObject;

/** A withdrawal denomination of the wallet. */
public class WithdrawItemData {
    private String title;
    private double denomination;
    private String reject_desc;
    private String status;
    private String tx_type;
    private String desc;
    private String type;
    private String withdraw_tips;
    private String mutable_fields;
    private String need_fields;

    /** Null when the item has no denomination. */
    public WithdrawItemData fromJson(JSONObject json) {
        // Only the key's presence is tested. A key that holds a non-number still passes, and
        // optDouble then gives NaN.
        if (!json.has("denomination")) {
            return null;
        }
        title = json.optString("title");
        denomination = json.optDouble("denomination");
        reject_desc = json.optString("reject_desc");
        status = json.optString("status");
        tx_type = json.optString("tx_type");
        desc = json.optString("desc");
        type = json.optString("type");
        withdraw_tips = json.optString("withdraw_tips");
        mutable_fields = json.optString("mutable_fields");
        need_fields = json.optString("need_fields");
        return this;
    }

    public String getTitle() { return title; }
    public double getDenomination() { return denomination; }
    public String getReject_desc() { return reject_desc; }
    public String getStatus() { return status; }
    public String getTx_type() { return tx_type; }
    public String getDesc() { return desc; }
    public String getType() { return type; }
    public String getWithdraw_tips() { return withdraw_tips; }
    public String getMutable_fields() { return mutable_fields; }
    public String getNeed_fields() { return need_fields; }
}
