package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.uc.plugin.PluginLayout;

/** Holds the Flash plug-in's view on the full-screen Flash screen; keeps focus and passes keys to it. */
public class FlashWrapperView extends FrameLayout {
    private PluginLayout flashView;

    public FlashWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setFlashView(PluginLayout view) {
        flashView = view;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (flashView != null && flashView.getChildCount() > 0 && flashView.getChildAt(0).dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
