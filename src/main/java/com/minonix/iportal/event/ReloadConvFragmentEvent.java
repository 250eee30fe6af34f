package com.minonix.iportal.event;

/**
 * Asks the messages tab to reload its conversation list.
 */
public class ReloadConvFragmentEvent {
}
