package com.uc.browser;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Address and search bar at the top of the menu panel. Its content (the address text) sits at a
 * vertical position: 0 shows it, minus its height hides it above. Tapping it opens the search
 * dialog with the current address.
 */
public class ViewWebSch extends FrameLayout implements View.OnClickListener {
    private TextView content;
    private int contentX;
    private int contentY;
    private boolean animating;
    private boolean enableBackground = true;

    public ViewWebSch(Context context) {
        this(context, null);
    }

    public ViewWebSch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.content = new TextView(context);
        this.content.setSingleLine(true);
        this.content.setGravity(Gravity.CENTER_VERTICAL);
        this.content.setPadding(12, 0, 12, 0);
        this.content.setTextColor(Color.DKGRAY);
        this.content.setBackgroundColor(Color.WHITE);
        this.content.setOnClickListener(this);
        addView(this.content, new FrameLayout.LayoutParams(-1, -1));
        setEnableBackground(true);
    }

    /** Shows the address the bar stands for (the current page's URL). */
    public final void setText(CharSequence text) {
        // the start page and the other "ext:" pages have no address to show (as in the search dialog)
        this.content.setText(text != null && text.toString().startsWith("ext:") ? "" : text);
    }

    public final CharSequence getText() {
        return this.content.getText();
    }

    @Override
    public void onClick(View view) {
        BrowserController controller = BrowserController.getInstance();
        if (controller != null) {
            controller.showSearchDialog(controller.getCurrentUrl());
        }
    }

    public final void setEnableBackground(boolean enabled) {
        this.enableBackground = enabled;
        setBackgroundColor(enabled ? Color.rgb(0xE8, 0xE8, 0xE8) : Color.TRANSPARENT);
    }

    public final int getFullHeight() {
        int height = getHeight();
        if (height == 0 && getLayoutParams() != null) {
            height = getLayoutParams().height;
        }
        return Math.max(height, 0);
    }

    /** Position at which the content is fully shown. */
    public final int getVisibleOffset() {
        return 0;
    }

    public final int getVisibleHeight() {
        return Math.max(0, getFullHeight() + this.contentY);
    }

    public final void setContentPosition(int x, int y) {
        moveTo(x, y);
    }

    /**
     * Moves the content to position y, at once for a duration below 0, else sliding over the
     * duration (SchAnimationListener places it when the slide ends).
     */
    public final void scrollContent(int y, long duration) {
        if (duration < 0) {
            this.content.clearAnimation();
            finishAnimation();
            moveTo(this.contentX, y);
        } else {
            TranslateAnimation slide = new TranslateAnimation(0, 0, 0, y - this.contentY);
            slide.setDuration(duration);
            slide.setAnimationListener(new SchAnimationListener(this, this.contentX, y, duration));
            this.animating = true;
            this.content.startAnimation(slide);
        }
    }

    final void finishAnimation() {
        this.animating = false;
        this.content.clearAnimation();
    }

    final void moveTo(int x, int y) {
        this.contentX = x;
        this.contentY = y;
        this.content.setTranslationX(x);
        this.content.setTranslationY(y);
        invalidate();
    }

    public final boolean isAnimating() {
        return this.animating;
    }
}
