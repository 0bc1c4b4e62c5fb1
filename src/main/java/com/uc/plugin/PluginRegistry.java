/*
 * Static list of live controllers that broadcasts night-mode changes to each of them. register
 * returns the current mode, so a new controller starts in step. Controllers stay listed until
 * unregister is called.
 */
package com.uc.plugin;

import java.util.Iterator;
import java.util.Vector;

public final class PluginRegistry {
    private static Vector controllers = new Vector();
    private static boolean nightMode = false;

    public static void nightOn() {
        nightMode = true;
        Iterator it = controllers.iterator();
        while(it.hasNext())
            ((PluginController)it.next()).onNightModeOn();
    }

    public static boolean register(PluginController controller) {
        controllers.add(controller);
        return nightMode;
    }

    public static void nightOff() {
        nightMode = false;
        Iterator it = controllers.iterator();
        while(it.hasNext())
            ((PluginController)it.next()).onNightModeOff();
    }

    public static void unregister(PluginController controller) {
        controllers.remove(controller);
    }
}
