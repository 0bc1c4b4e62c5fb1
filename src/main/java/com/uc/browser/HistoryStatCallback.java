/*
 * ActionCallback that logs one fixed statistics event each time it fires.
 */
package com.uc.browser;

import unnamed.StatsLogger;

final class HistoryStatCallback implements ActionCallback {
    @Override
    public final void onTrigger() {
        StatsLogger.logEvent("h05");
    }
}
