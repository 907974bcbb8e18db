package com.lannevel.box.message;

/** Tells the wallet page to reload (code 0) or to show its guide with a tip (code 1). */
public class PersonRefreshMessageEvent {
    public int code;
    public String vaule;

    public PersonRefreshMessageEvent(int code) {
        this.code = code;
    }
}
