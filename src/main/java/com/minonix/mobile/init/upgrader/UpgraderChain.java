/*
 * Walks Upgrader.regs backwards from index: each link runs its registration and hands that step a
 * chain to index - 1, or null at index 0, which ends the recursion.
 */
package com.minonix.mobile.init.upgrader;

/**
 * 升级链：执行Upgrader.regs[index]，它之前的升级作为下一环
 */
public class UpgraderChain {
    private final int index;

    public UpgraderChain(int index) {
        this.index = index;
    }

    public void upgrade(AbstractInitializer initializer) throws CannotUpgradeException {
        UpgraderReg reg = Upgrader.regs[index];
        reg.getUpgrader().upgrade(reg.getUpdateForVersion(), reg.getNewVersion(),
                initializer, index > 0 ? new UpgraderChain(index - 1) : null);
    }
}
