/*
 * Holds a finished withdrawal's amount, title, content and next level. There are no setters or
 * parser here, so the fields can only be set by reflection, by field name.
 */
package com.torraria.video.home.me.withdraw;

/** A finished withdrawal, as the server describes it. */
public class WithdrawSuccessEntity {
    private String cash_num;
    private String title;
    private String content;
    private String next_level;

    public String getCash_num() { return cash_num; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getNext_level() { return next_level; }
}
