/*
 * Shows one reusable message bar at the bottom of an overlay, driven by the SHOW_POPUP and
 * CONTROLBAR_HEIGHT messages it registers for. The overlay views are built on the first show and
 * reused, with the text, tap action and buttons replaced each time. A main-thread timer hides the
 * bar after the message's duration. Tapping an action hides the bar first, then sends a message or
 * opens a file. The last control bar height is kept as the bar's bottom margin so the bar stays
 * above it.
 */
package unnamed;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * The popup bar over the bottom of the screen (SHOW_POPUP with a ShowPopupMessage): its text, its
 * action buttons, gone after duration seconds (0: when an action is tapped). It sits above the
 * control bar, whose height CONTROLBAR_HEIGHT tells.
 */
public final class PopupController extends BaseHandler {
    private FrameLayout overlay;
    private LinearLayout bar;
    private TextView text;
    private LinearLayout buttons;
    private int bottomMargin;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public PopupController() {
        registerMessage(MessageCodes.SHOW_POPUP);
        registerMessage(MessageCodes.CONTROLBAR_HEIGHT);
    }

    public boolean isShowing() {
        // Before the first show the overlay is null, so this is false.
        return this.overlay != null && this.overlay.getParent() != null;
    }

    public CharSequence getText() {
        return this.text != null ? this.text.getText() : null;
    }

    public void hide() {
        // Cancelling the timer first keeps a pending hide from running after a manual hide.
        this.handler.removeCallbacks(this.hideTask);
        if (this.overlay != null) {
            viewManager.hideView(this.overlay, null);
        }
    }

    private void build() {
        this.overlay = new FrameLayout(context);
        this.bar = new LinearLayout(context);
        this.bar.setOrientation(LinearLayout.HORIZONTAL);
        this.bar.setGravity(Gravity.CENTER_VERTICAL);
        this.bar.setBackgroundColor(Color.rgb(0x40, 0x40, 0x40));
        this.bar.setPadding(12, 8, 12, 8);
        this.text = new TextView(context);
        this.text.setTextColor(Color.WHITE);
        // Width 0 with weight 1 lets the text take whatever width the buttons leave; -2 is
        // WRAP_CONTENT and -1 is MATCH_PARENT.
        this.bar.addView(this.text, new LinearLayout.LayoutParams(0, -2, 1.0f));
        this.buttons = new LinearLayout(context);
        this.bar.addView(this.buttons, new LinearLayout.LayoutParams(-2, -2));
        // Adding the bar with FrameLayout params is what lets show() and handleMessage cast its
        // layout params to FrameLayout.LayoutParams.
        this.overlay.addView(this.bar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
    }

    /** Runs what an action asks for, then takes the bar away. */
    void perform(ShowPopupMessage.PopupAction action) {
        // The bar goes away before the action runs, even when the action is null.
        hide();
        if (action == null) {
            return;
        }
        if (action.actionType == DialogAction.ACTION_SHOW_INFO) {
            MessageSender.send(MessageCodes.SHOW_DOWNLOAD_LAYOUT);
        } else if (action.actionType == DialogAction.DISMISS) {
            MessageSender.send(MessageCodes.DEFAULT_BROWSER_PROMPT);
        } else if (action.actionType == DialogAction.ACTION_OPEN_FILE && action.payload instanceof String[]) {
            // Index 0 is used as the directory and index 1 as the file name, joined into one path.
            String[] file = (String[]) action.payload;
            String path = new File(file[0], file[1]).getPath();
            FileIconResolver.openWith(path, FileIconResolver.getMimeType(path));
        }
    }

    private void show(final ShowPopupMessage message) {
        if (this.overlay == null) {
            build();
        }
        this.text.setText(message.content != null ? message.content.text : "");
        this.text.setOnClickListener(message.content == null || message.content.action == null ? null
                : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        perform(message.content.action);
                    }
                });
        // Buttons from an earlier message are removed, so each show lists only the current items.
        this.buttons.removeAllViews();
        for (final ShowPopupMessage.PopupAction action : message.items) {
            Button button = new Button(context);
            button.setText(action.text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    perform(action);
                }
            });
            this.buttons.addView(button);
        }
        ((FrameLayout.LayoutParams) this.bar.getLayoutParams()).bottomMargin = this.bottomMargin;
        viewManager.showView(this.overlay, null);
        // Any timer from an earlier message is dropped, so a duration of 0 keeps the new bar until
        // an action is tapped. A positive duration counts from this show: 3 posts the hide 3000 ms
        // later.
        this.handler.removeCallbacks(this.hideTask);
        if (message.duration > 0) {
            this.handler.postDelayed(this.hideTask, message.duration * 1000L);
        }
    }

    /** The bar is no page of its own: BACK goes to the owner of what it lies over. */
    @Override
    public boolean onBackKey(int keyCode) {
        BaseHandler below = viewManager.getOwnerBelow(this.overlay);
        // Returns false when nothing lies below the overlay.
        return below != null && below.onBackKey(keyCode);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == MessageCodes.SHOW_POPUP && message.obj instanceof ShowPopupMessage) {
            show((ShowPopupMessage) message.obj);
        } else if (message.what == MessageCodes.CONTROLBAR_HEIGHT && message.obj instanceof Integer) {
            // Stored so the next show uses it even when the bar does not exist yet.
            this.bottomMargin = ((Integer) message.obj).intValue();
            // the height can come just after the popup it is meant for (the default-browser offer)
            if (this.bar != null) {
                ((FrameLayout.LayoutParams) this.bar.getLayoutParams()).bottomMargin = this.bottomMargin;
                this.bar.requestLayout();
            }
        }
    }
}
