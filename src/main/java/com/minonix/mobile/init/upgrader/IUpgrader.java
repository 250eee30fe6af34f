/*
 * Single-method contract for an upgrade step; UpgraderChain invokes it, passing a chain of the
 * earlier registered steps.
 */
package com.minonix.mobile.init.upgrader;

public interface IUpgrader {
    /**
     * 把已存版本升级到newVersion：已存版本不是updateForVersion时先由chain升级到updateForVersion
     */
    void upgrade(String updateForVersion, String newVersion,
                 AbstractInitializer initializer, UpgraderChain chain)
            throws CannotUpgradeException;
}
