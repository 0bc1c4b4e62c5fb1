package com.uc.browser.homepage;

import java.util.TimerTask;

import unnamed.MessageCodes;
import unnamed.MessageSender;

/**
 * Fires when a tile dragged out of the open folder has stayed outside it: it moves to the grid.
 */
final class FolderLeaveTimerTask extends TimerTask {
    @Override
    public final void run() {
        MessageSender.send(MessageCodes.MOVE_OUT_OF_FOLDER);
    }
}
