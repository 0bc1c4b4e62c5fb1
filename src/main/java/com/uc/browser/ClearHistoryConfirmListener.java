/*
 * Confirm-button handler that reads two check boxes, then either turns off exit confirmation or
 * clears history, records the clear-data-on-exit setting, and calls the controller's exitDefault
 * last.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.uc.browser.tr.R;

import unnamed.SettingsManager;
import unnamed.StatsLogger;

final class ClearHistoryConfirmListener implements DialogInterface.OnClickListener {
    private BrowserController owner;
    private CheckBox clearHistoryCheckBox;
    private boolean clearOnExit;
    private CheckBox keepDataCheckBox;

    ClearHistoryConfirmListener(BrowserController owner, CheckBox clearHistoryCheckBox, boolean clearOnExit, CheckBox keepDataCheckBox) {
        this.owner = owner;
        this.clearHistoryCheckBox = clearHistoryCheckBox;
        this.clearOnExit = clearOnExit;
        this.keepDataCheckBox = keepDataCheckBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean z = false;
        if (this.clearHistoryCheckBox.isChecked()) {
            // When clearOnExit is set, a checked first box only turns off exit confirmation, and
            // history is not cleared.
            if (this.clearOnExit) {
                SettingsManager.getInstance().setExitConfirmEnabled(false);
            } else if (this.clearHistoryCheckBox.getId() == R.id.uc_custom_dialog_clear_history_checkbox) {
                // Reached only when clearOnExit is false and the checked box has the clear-history
                // resource id; the history stat is counted after clearing.
                this.owner.clearHistory();
                StatsLogger.incrementStat(StatsLogger.clearHistoryStat);
            }
        }
        SettingsManager settingsManager = SettingsManager.getInstance();
        // The stored flag is the inverse of the keep-data box: an unchecked keep-data box stores
        // true, meaning data is cleared on exit.
        if (!this.keepDataCheckBox.isChecked()) {
            z = true;
        }
        settingsManager.setClearDataOnExit(z);
        // Exit runs on every click, after the settings are written, whatever state the boxes are
        // in.
        this.owner.exitDefault();
    }
}
