package com.uc.browser.mediaplayer;

/** Maps the player's 1-based button states to icon choices (play/pause; loud/quiet/mute). */
final class ModeSwitchMap {
    static final int[] playModes = PlayerMode.values();
    static final int[] volumeModes = {1, 2, 3};
}
