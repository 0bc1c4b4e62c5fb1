package com.uc.browser;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.uc.browser.homepage.ViewMainBarMainPage;

/**
 * The tool bar of full-screen mode: it comes up over the page when the page is touched and goes
 * away by itself three seconds later (FullScreenHandler).
 */
public class ViewControlBarFullScreen extends FrameLayout {
    static final long SHOW_TIME = 3000L;
    private final FullScreenHandler handler = new FullScreenHandler(this);
    private final ViewMainBarMainPage bar;

    public ViewControlBarFullScreen(Context context) {
        super(context);
        this.bar = new ViewMainBarMainPage(context);
        addView(this.bar, new FrameLayout.LayoutParams(-1, -1));
        setVisibility(GONE);
    }

    public final ViewMainBarMainPage getBar() {
        return this.bar;
    }

    /** Shows the bar; it hides itself after SHOW_TIME. */
    public final void show() {
        this.bar.updateState();
        setVisibility(VISIBLE);
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessageDelayed(1, SHOW_TIME);
    }

    public final void hide(boolean animate) {
        this.handler.removeMessages(1);
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (animate) {
            AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
            fade.setDuration(200L);
            startAnimation(fade);
        }
        setVisibility(GONE);
    }
}
