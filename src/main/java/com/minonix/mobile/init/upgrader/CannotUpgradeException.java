/*
 * Checked exception thrown when no earlier step leads from the stored version.
 */
package com.minonix.mobile.init.upgrader;

public class CannotUpgradeException extends Exception {
    public CannotUpgradeException(String message) {
        super(message);
    }
}
