package com.minonix.iportal.event;

/**
 * Asks the main screen to show another tab; 2 is the messages tab.
 */
public class ChangeFragmentEvent {
    private int index;

    public ChangeFragmentEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
