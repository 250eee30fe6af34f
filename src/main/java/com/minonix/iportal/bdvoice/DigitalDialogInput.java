package com.minonix.iportal.bdvoice;

/**
 * Input of the voice dialog, kept by the application between the screens that share it.
 */
public class DigitalDialogInput {
}
