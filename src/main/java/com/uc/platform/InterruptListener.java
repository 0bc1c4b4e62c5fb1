package com.uc.platform;

/**
 * Told when the storage the downloads are written to goes away (eject) and comes back (mount).
 */
public interface InterruptListener {
    void onInterrupt();

    void onRestore();
}
