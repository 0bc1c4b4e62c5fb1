/*
 * Confirm handler for the brightness dialog. It saves the settings defaults, stores the seek bar
 * position plus 25 as the brightness setting, and then cancels the dialog. The 25 is the same
 * offset BrightnessSeekListener adds while the bar is dragged.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.SeekBar;

import unnamed.SettingsManager;

/**
 * 亮度对话框确定事件的侦听器, 以实现对话框的属性保存
 */
final class BrightnessConfirmListener implements DialogInterface.OnClickListener {

    /**
     * 拖动条
     */
    private SeekBar seekBar;

    BrightnessConfirmListener(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // Defaults are saved before the brightness is set, so the new brightness is applied after
        // that save.
        SettingsManager.getInstance().saveDefaults();
        /**
         * 保存屏幕亮度
         */
        SettingsManager.getSettings().setBrightness(this.seekBar.getProgress() + 25);
        /**
         * 关闭对话框
         */
        dialog.cancel();
    }

}
