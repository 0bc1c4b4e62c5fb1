/*
 * Dialog button handler that records the reset-history statistic through StatsLogger.addStat, then
 * dismisses the dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;

import unnamed.StatsLogger;

final class ResetHistoryDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        StatsLogger.addStat(2, StatsLogger.resetHistoryStat);
        dialog.dismiss();
    }
}
