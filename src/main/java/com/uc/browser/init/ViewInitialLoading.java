/*
 * Startup screen that either shows a saved snapshot bitmap as its background or inflates a loading
 * layout with six dots. animateDots lights the next dot and posts message 1 to its handler 150 ms
 * later, while stopAnimation removes pending message 1. Key-down events are consumed, and key-up
 * events go to the given listener.
 */
package com.uc.browser.init;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.tr.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.HashUtil;
import unnamed.KeyEventHandler;
import unnamed.ResourceManager;
import unnamed.SettingsManager;
import unnamed.StatsLogger;

public class ViewInitialLoading extends RelativeLayout {
    private ImageView dot3;
    private TextView messageView;
    /**
     * Index of the lit dot, from 0 to 5. It starts at -1, so the first step lands on 0.
     */
    private int dotIndex;
    private ImageView dot5;
    private ImageView dot2;
    private ImageView dot4;
    private ImageView dot6;
    /**
     * When a snapshot is set, the loading layout is never inflated.
     */
    private Bitmap cachedBitmap = null;
    private ImageView dot1;
    private Drawable dimDotDrawable;
    /**
     * Null until the first animateDots call, which uses it as the marker for one-time setup.
     */
    private List dotViews;
    private Handler handler = new LoadingHandler(this);
    private Drawable brightDotDrawable;
    private KeyEventHandler keyListener;
    private Context context;
    private Drawable midDotDrawable;

    /**
     * The two-argument constructor never uses the snapshot.
     */
    public ViewInitialLoading(Context context, KeyEventHandler keyListener) {
        this(context, keyListener, false);
    }

    public ViewInitialLoading(Context context, KeyEventHandler keyListener, boolean useCache) {
        super(context);
        this.context = context;
        this.keyListener = keyListener;
        // The snapshot is used only when it is enabled and not stale, the caller allows it, and
        // neither pendingReload nor needsRecovery is set.
        if (SettingsManager.getInstance().isSnapshotEnabled() && !ActivityBrowser.pendingReload && useCache && !ActivityBrowser.needsRecovery && !SettingsManager.getInstance().isSnapshotStale()) {
            HashUtil.getInstance();
            this.cachedBitmap = HashUtil.getSnapshotBitmap();
        }
        if (this.cachedBitmap != null) {
            setBackgroundDrawable(new BitmapDrawable(this.cachedBitmap));
            StatsLogger.logEvent("q91");
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.initial_loading, this);
        ((TextView) findViewById(R.id.textView2)).setText(ResourceManager.getInstance().getString(120));
        ((TextView) findViewById(R.id.textView3)).setText(ResourceManager.getInstance().getString(18));
        // -1 is opaque white (0xFFFFFFFF).
        setBackgroundColor(-1);
        TextView textView = (TextView) findViewById(R.id.version_name);
        if (textView != null) {
            // Only the first two version parts are shown, so "9.6.0" becomes "Mini V9.6".
            String[] split = "9.6.0".split("\\.");
            if (split.length >= 2) {
                textView.setText("Mini V" + split[0] + "." + split[1]);
            }
        }
    }

    public final void stopAnimation() {
        // Removing pending message 1 cancels the next frame; the dots keep their current
        // drawables.
        this.handler.removeMessages(1);
    }

    public final void startAnimation() {
        animateDots();
    }

    /**
     * The first call finds the six dots, gives them all one shared layout params with a
     * dot_padding left margin, loads the bright, mid and dim drawables, and sets the message text.
     */
    public final void animateDots() {
        if (this.dotViews == null) {
            this.dotIndex = -1;
            this.dotViews = new ArrayList();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.leftMargin = (int) this.context.getResources().getDimension(R.dimen.dot_padding);
            this.dot1 = (ImageView) findViewById(R.id.initial_loading_1);
            this.dot2 = (ImageView) findViewById(R.id.initial_loading_2);
            this.dot3 = (ImageView) findViewById(R.id.initial_loading_3);
            this.dot4 = (ImageView) findViewById(R.id.initial_loading_4);
            this.dot5 = (ImageView) findViewById(R.id.initial_loading_5);
            this.dot6 = (ImageView) findViewById(R.id.initial_loading_6);
            this.dotViews.add(this.dot1);
            this.dotViews.add(this.dot2);
            this.dotViews.add(this.dot3);
            this.dotViews.add(this.dot4);
            this.dotViews.add(this.dot5);
            this.dotViews.add(this.dot6);
            for (int i = 0; i < this.dotViews.size(); i++) {
                ((ImageView) this.dotViews.get(i)).setLayoutParams(layoutParams);
            }
            // Drawable load errors are ignored, which leaves that drawable null; setting a null
            // background clears the dot.
            try {
                this.brightDotDrawable = this.context.getResources().getDrawable(R.drawable.initdot1);
                this.midDotDrawable = this.context.getResources().getDrawable(R.drawable.initdot2);
                this.dimDotDrawable = this.context.getResources().getDrawable(R.drawable.initdot3);
            } catch (Exception e) {
            }
            this.messageView = (TextView) findViewById(R.id.init_message);
            this.messageView.setText(ResourceManager.getInstance().getString(331));
        }
        // Trace: the index runs -1, 0, 1 … 5, 0. At 0, dots 1 to 5 are reset to dim and dot 0
        // turns bright. At each later index k, dot k turns bright and dot k-1 turns mid, so a
        // trail of mid dots builds until the next wrap.
        this.dotIndex = (this.dotIndex + 1) % 6;
        ((ImageView) this.dotViews.get(this.dotIndex)).setBackgroundDrawable(this.dimDotDrawable);
        if (this.dotIndex == 0) {
            for (int i2 = this.dotIndex + 1; i2 < 6; i2++) {
                ((ImageView) this.dotViews.get(i2)).setBackgroundDrawable(this.dimDotDrawable);
            }
        }
        if (this.dotIndex >= 0) {
            ((ImageView) this.dotViews.get(this.dotIndex)).setBackgroundDrawable(this.brightDotDrawable);
        }
        if (this.dotIndex > 0) {
            ((ImageView) this.dotViews.get(this.dotIndex - 1)).setBackgroundDrawable(this.midDotDrawable);
        }
        // The next frame is queued as message 1 after 150 ms.
        this.handler.sendMessageDelayed(this.handler.obtainMessage(1), 150);
    }

    /**
     * Has no effect before the first animateDots call, because messageView is set there.
     */
    public final void showMessage() {
        if (this.messageView != null) {
            this.messageView.setVisibility(0);
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return true;
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        // Key-up events go to the listener, and its result is returned; InitialLoadingHandler
        // always returns true.
        return this.keyListener != null ? this.keyListener.onKeyEvent(i) : super.onKeyUp(i, keyEvent);
    }
}
