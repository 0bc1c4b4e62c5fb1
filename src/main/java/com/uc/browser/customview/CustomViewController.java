package com.uc.browser.customview;

import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.uc.browser.BrowserController;

import unnamed.BaseHandler;
import unnamed.MessageCodes;

/**
 * A page's full-screen view (an HTML5 video the window does not play itself) is laid over the
 * whole screen on SHOW_CUSTOM_VIEW and taken away on HIDE_CUSTOM_VIEW.
 */
public final class CustomViewController extends BaseHandler {
    private FrameLayout holder;

    public CustomViewController() {
        registerMessage(MessageCodes.SHOW_CUSTOM_VIEW);
        registerMessage(MessageCodes.HIDE_CUSTOM_VIEW);
    }

    public boolean isShowing() {
        return this.holder != null && this.holder.getParent() != null;
    }

    /** BACK ends full screen: the page is told, and its HIDE_CUSTOM_VIEW takes the holder away. */
    @Override
    public boolean onBackKey(int keyCode) {
        if (!isShowing()) {
            return false;
        }
        BrowserController.getInstance().getCurrentWindow().releaseAudioFocus();
        return true;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == MessageCodes.SHOW_CUSTOM_VIEW && message.obj instanceof View) {
            View view = (View) message.obj;
            if (this.holder == null) {
                this.holder = new FrameLayout(context);
                this.holder.setBackgroundColor(Color.BLACK);
            }
            this.holder.removeAllViews();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            this.holder.addView(view, new FrameLayout.LayoutParams(-1, -1));
            viewManager.showView(this.holder, null);
        } else if (message.what == MessageCodes.HIDE_CUSTOM_VIEW) {
            if (this.holder != null) {
                this.holder.removeAllViews();
                viewManager.hideView(this.holder, null);
            }
        }
    }
}
