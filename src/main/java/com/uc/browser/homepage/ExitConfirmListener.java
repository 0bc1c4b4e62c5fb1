package com.uc.browser.homepage;

import android.content.DialogInterface;

import unnamed.MessageCodes;
import unnamed.MessageSender;

/**
 * OK in the exit prompt: the browser exits.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        MessageSender.send(MessageCodes.EXIT_BROWSER);
    }
}
