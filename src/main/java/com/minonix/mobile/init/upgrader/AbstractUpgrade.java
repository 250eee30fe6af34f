/*
 * Runs one registered upgrade step. When the stored version differs from the step's starting
 * version, the chain of earlier steps runs first, recursively, and if no earlier step is left the
 * mismatch throws CannotUpgradeException. After that doUpdate runs and the step's target version
 * is saved, so each finished step leaves its own version stored.
 */
package com.minonix.mobile.init.upgrader;

import android.content.Context;

public abstract class AbstractUpgrade implements IUpgrader {

    protected abstract void doUpdate(Context context);

    @Override
    public void upgrade(String updateForVersion, String newVersion,
                        AbstractInitializer initializer, UpgraderChain chain)
            throws CannotUpgradeException {
        if (!updateForVersion.equals(initializer.getOldVersion())) {
            if (chain == null) {
                throw new CannotUpgradeException("Cannot upgrade from version "
                        + initializer.getOldVersion());
            }
            chain.upgrade(initializer);
        }
        doUpdate(initializer.getContext());
        initializer.saveVersion(newVersion);
    }
}
