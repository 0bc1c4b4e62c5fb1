package com.uc.plugin;

import java.lang.reflect.Method;

/** Told by FlashPluginLoader of the download progress and of the loaded plug-in's entry points. */
public interface PluginListener {
    void setProgress(int progress);

    void setFlashHost(Class pluginClass, Method initMethod, Method getWindowMethod, Method onEventMethod);
}
