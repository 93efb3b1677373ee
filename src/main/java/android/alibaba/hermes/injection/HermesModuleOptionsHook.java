/*
 * Declares the callbacks the host implements: one builds the module options object, one prepares
 * the ATM runtime environment, and two overloads switch the notification widget display.
 */
package android.alibaba.hermes.injection;

import android.alibaba.hermes.HermesModuleOptions;

/**
 * Hermes模块的扩展, 由宿主App在HermesManager.initialize时传入
 */
public interface HermesModuleOptionsHook {

    /**
     * 创建Hermes模块的配置项
     */
    HermesModuleOptions buildHermesModuleOptions();

    /**
     * ATM模块初始化时由宿主补充的运行环境
     */
    void initAtmRuntimeEnv();

    /**
     * 显示或隐藏通知组件
     */
    void displayWidgetSettings(boolean displayNotification);

    void displayWidgetSettings(boolean displayNotification, boolean displayPermission);
}
