/*
 * Live-preview listener for the brightness seek bar. Each progress change sets the hosting
 * activity's screen brightness to progress plus 25. Starting a drag records a stats event, and
 * stopping a drag does nothing.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.widget.SeekBar;

import unnamed.StatsLogger;

/**
 * 前景窗口--亮度
 */
final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * This must be an Activity, since onProgressChanged casts it to one.
     */
    private Context context;

    BrightnessSeekListener(Context context) {
        this.context = context;
    }

    /**
     * 开始拖动
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

        StatsLogger.recordEvent("s107");

    }

    /**
     * 拖动结束
     */
    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }


    /**
     * 进度发生改变
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        /**
         * 设置屏幕亮度
         */
        BrowserController.setScreenBrightness((Activity)context, progress + 25);
    }

}
