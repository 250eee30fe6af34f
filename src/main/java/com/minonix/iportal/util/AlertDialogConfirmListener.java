package com.minonix.iportal.util;

/**
 * Callback of the dialogs AlertDialogUtil shows.
 */
public abstract class AlertDialogConfirmListener {
    public abstract void onConfirm();

    public void onCancel() {
    }
}
