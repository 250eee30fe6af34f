package com.minonix.iportal.event;

/**
 * Asks the main screen to open WebAppActivity on WebAppActivity.AppUrl.
 */
public class InitHtmlViewEvent {
    public String msg;

    public InitHtmlViewEvent(String msg) {
        this.msg = msg;
    }
}
