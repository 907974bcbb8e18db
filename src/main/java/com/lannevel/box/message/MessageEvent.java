package com.lannevel.box.message;

/**
 * An app event on EventBus. Codes: 2 switches the home tab to the key in value; 5 carries the
 * recently-used list (or a searched app's name); 0/1 tell whether the video is tall.
 */
public class MessageEvent {
    public int code;
    public String value;

    public MessageEvent(int code) {
        this.code = code;
    }

    public MessageEvent(int code, String value) {
        this.code = code;
        this.value = value;
    }
}
