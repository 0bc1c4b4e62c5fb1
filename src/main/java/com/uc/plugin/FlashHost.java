/*
 * Holds one plug-in object created by reflection, together with the Method handles used to call
 * it. Any failure in creating it or calling it is swallowed.
 */
package com.uc.plugin;

import android.view.View;

import java.lang.reflect.Method;

/** Wraps one instance of the loaded plug-in class and calls it through the methods found by reflection. */
final class FlashHost {
    boolean initialized = false;
    Method initMethod;
    Object instance;
    PluginController owner;
    private final Method getWindowMethod;
    private final Method onEventMethod;

    FlashHost(PluginController owner, Class pluginClass, Method initMethod, Method getWindowMethod, Method onEventMethod) {
        this.owner = owner;
        this.initMethod = initMethod;
        this.getWindowMethod = getWindowMethod;
        this.onEventMethod = onEventMethod;
        try {
            // newInstance needs an accessible no-argument constructor. On failure the instance is
            // null, so later invokes throw inside their try blocks: onEvent then does nothing and
            // getWindowView returns null.
            this.instance = pluginClass.newInstance();
        } catch (Exception e) {
            this.instance = null;
        }
    }

    final void onEvent(String name, Object value, Object arg) {
        try {
            this.onEventMethod.invoke(this.instance, new Object[]{name, value, arg});
        } catch (Exception e) {
        }
    }

    final View getWindowView() {
        try {
            // A return value that is not a View throws ClassCastException, which is caught, so the
            // method returns null.
            return (View) this.getWindowMethod.invoke(this.instance, new Object[0]);
        } catch (Exception e) {
            return null;
        }
    }
}
