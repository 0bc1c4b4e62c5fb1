/*
 * A runnable whose eventName and value fields are set before it runs. It delivers them to the
 * controller's FlashHost, or appends them to the controller's three pending vectors when no host
 * exists.
 */
package com.uc.plugin;

import java.util.Vector;

/** Hands one event to the plug-in, or queues it until the plug-in is loaded (setFlashHost replays the queue). */
final class EventRunnable implements Runnable {
    private final PluginController controller;
    String eventName;
    Object value;

    EventRunnable(PluginController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (this.controller.flashHost != null) {
            this.controller.flashHost.onEvent(this.eventName, this.value, null);
            return;
        }
        // The three vectors are created together and always appended together, so index i in each
        // one belongs to the same event.
        if (this.controller.pendingEventNames == null) {
            this.controller.pendingEventNames = new Vector();
            this.controller.pendingEventValues = new Vector();
            this.controller.pendingEventArgs = new Vector();
        }
        this.controller.pendingEventNames.add(this.eventName);
        this.controller.pendingEventValues.add(this.value);
        // The argument stored is null, the same as the third argument passed to onEvent when a
        // host exists.
        this.controller.pendingEventArgs.add(null);
    }
}
