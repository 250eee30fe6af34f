package com.minonix.iportal.event;

/**
 * Posted when the contact download ends; msg is "ok" or "error".
 */
public class ContactInitCompleteEvent {
    public String msg;

    public ContactInitCompleteEvent(String msg) {
        this.msg = msg;
    }
}
