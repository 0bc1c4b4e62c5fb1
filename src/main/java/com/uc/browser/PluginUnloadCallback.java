/*
 * Queued hook that, when shown, unloads the plugin named by pluginName through the plugin
 * manager's loader. pluginName must be set before onShow runs.
 */
package com.uc.browser;

import com.uc.plugin.PluginManager;

import unnamed.LifecycleHooks;

/**
 * 卸载插件的回调
 */
final class PluginUnloadCallback extends LifecycleHooks {

    /**
     * 要卸载的插件名称
     */
    String pluginName;

    @Override
    public final void onShow() {

        PluginManager.getLoader().unloadPlugin(pluginName);

    }

}
