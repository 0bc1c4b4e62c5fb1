package com.uc.browser.homepage;

import android.content.DialogInterface;

/**
 * Cancel in the exit prompt: only the prompt closes.
 */
final class ExitCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
