package com.uc.browser.homepage;

import java.util.TimerTask;

import unnamed.MessageCodes;
import unnamed.MessageSender;

/**
 * Fires when a dragged tile has hovered long enough over another: the two swap places.
 */
final class SwapTimerTask extends TimerTask {
    @Override
    public final void run() {
        MessageSender.send(MessageCodes.SWAP_WIDGETS);
    }
}
