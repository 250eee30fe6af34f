package com.minonix.mobile.init.upgrader;

/**
 * 现场版本的自定义升级，由ICustomUpgraderRegister登记
 */
public interface ICustomUpgrader {
}
