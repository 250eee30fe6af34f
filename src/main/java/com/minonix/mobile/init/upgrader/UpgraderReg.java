/*
 * Immutable record of one upgrade step: the version it starts from, the version it produces and
 * the IUpgrader that performs it. UpgraderChain reads exactly these three; the build number and
 * description passed to the constructor are not kept.
 */
package com.minonix.mobile.init.upgrader;

public class UpgraderReg {
    private final String updateForVersion;
    private final String newVersion;
    private final IUpgrader upgrader;

    public UpgraderReg(String updateForVersion, String newVersion, IUpgrader upgrader,
                       int buildNo, String description) {
        this.updateForVersion = updateForVersion;
        this.newVersion = newVersion;
        this.upgrader = upgrader;
    }

    public String getUpdateForVersion() {
        return updateForVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public IUpgrader getUpgrader() {
        return upgrader;
    }
}
