package com.uc.browser;

import android.media.AudioManager;

/**
 * Audio focus for a full-screen web video; the page's own player reacts to focus changes.
 */
final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public void onAudioFocusChange(int focusChange) {
    }
}
