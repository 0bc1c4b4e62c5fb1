/*
 * Puts a SettingScreen on screen: refresh walks the screen's entries, adds a header for each group
 * and one row view for each item, and sends every row's tap to onRowClicked. Taps go by row kind:
 * a sub-page asks the ScreenPageListener to open it, a checkbox row toggles itself and reports
 * through the group listener if it belongs to a group, and any other row reports through its own
 * item listener. The title bar, the back key and the bottom button all report through the same
 * page listener; the view never removes itself.
 */
package com.uc.setting;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.uc.browser.tr.R;

import unnamed.ResourceManager;

/**
 * One settings page on screen: a title bar (a tap goes back), the page's groups and rows, and an
 * optional bottom button. Back closes the page through the ScreenPageListener.
 */
public class SettingScreenPageView extends LinearLayout {
    private final TextView titleView;
    private final LinearLayout content;
    private final Button bottomButton;
    private SettingScreen screen;
    private ScreenPageListener pageListener;
    private SettingGroupChangeListener groupListener;
    private String bottomAction;

    public SettingScreenPageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(ResourceManager.getColor(299));
        // Clickable and focusable, so the page takes the taps meant for views under it and can
        // hold focus to get key events.
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        ResourceManager res = ResourceManager.getInstance();
        this.titleView = new TextView(context);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is taken in pixels.
        this.titleView.setTextSize(0, res.getDimensionPixelSize(R.dimen.setting_title_text_size));
        this.titleView.setBackgroundColor(ResourceManager.getColor(298));
        this.titleView.setTextColor(ResourceManager.getColor(20));
        // 19 is Gravity.CENTER_VERTICAL (16) | Gravity.LEFT (3).
        this.titleView.setGravity(19);
        this.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        addView(this.titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(context);
        this.content = new LinearLayout(context);
        this.content.setOrientation(VERTICAL);
        scroll.addView(this.content);
        // Height 0 with weight 1 gives the scroll area all the height left between the title bar
        // and the button.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F));
        this.bottomButton = new Button(context);
        this.bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageListener != null) {
                    pageListener.onButtonClicked(bottomAction);
                }
            }
        });
        addView(this.bottomButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public SettingScreen getScreen() {
        return this.screen;
    }

    public void setScreen(SettingScreen screen) {
        this.screen = screen;
        refresh();
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    /** Rebuilds the rows, so those without a listener of their own report to this one. */
    public void setScreenPageListener(ScreenPageListener listener) {
        this.pageListener = listener;
        refresh();
    }

    public void setSettingGroupChangeListener(SettingGroupChangeListener listener) {
        // Read only when a checkbox row is tapped, so unlike the page listener it needs no
        // refresh.
        this.groupListener = listener;
    }

    /** The button text, and the action string handed to onButtonClicked. */
    public void setBottomText(String text, String action) {
        this.bottomButton.setText(text);
        // Passed to onButtonClicked unchanged, null included.
        this.bottomAction = action;
    }

    public void setBottomViewVisible(int visibility) {
        this.bottomButton.setVisibility(visibility);
    }

    /** Rebuilds every row from the screen's current entries and values. */
    public void refresh() {
        // Cleared first so a repeated refresh does not stack rows; with no screen the page stays
        // empty.
        this.content.removeAllViews();
        if (this.screen == null) {
            return;
        }
        for (int i = 0; i < this.screen.getItemCount(); i++) {
            Object entry = this.screen.getItem(i);
            if (entry instanceof SettingGroup) {
                SettingGroup group = (SettingGroup) entry;
                TextView header = new TextView(getContext());
                header.setText(group.getTitle());
                header.setTextColor(ResourceManager.getColor(303));
                this.content.addView(header);
                for (int j = 0; j < group.getItemCount(); j++) {
                    addRow(group.getItem(j));
                }
            } else {
                // Any entry that is not a group is a row, because SettingScreen.add accepts only
                // items and groups.
                addRow((SettingItem) entry);
            }
        }
    }

    private void addRow(final SettingItem item) {
        // Rows built without a listener (the brightness row) report to the page's listener.
        if (item.listener == null && !(item instanceof SettingScreen) && this.pageListener instanceof SettingItemListener) {
            item.listener = (SettingItemListener) this.pageListener;
        }
        // createView replaces the item's row, title and summary views, so after a refresh the item
        // updates only the newest row.
        View row = item.createView(getContext());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClicked(item);
            }
        });
        this.content.addView(row);
        // 0 means no line. A positive height is used as is; -1 (the default) or any other negative
        // gives 1 pixel. Example: no setDivider call gives a 1-pixel line in colour 301.
        if (item.dividerHeight != 0) {
            View line = new View(getContext());
            if (item.divider != null) {
                line.setBackgroundDrawable(item.divider);
            } else {
                line.setBackgroundDrawable(new ColorDrawable(ResourceManager.getColor(301)));
            }
            this.content.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, item.dividerHeight > 0 ? item.dividerHeight : 1));
        }
    }

    final void onRowClicked(SettingItem item) {
        if (!item.isEnabled()) {
            return;
        }
        // A SettingScreen is itself a SettingItem, so it must be tested before the fallback.
        // Checkbox rows toggle instead of calling performClick.
        if (item instanceof SettingScreen) {
            if (this.pageListener != null) {
                this.pageListener.onPageRequested((SettingScreen) item);
            }
        } else if (item instanceof CheckBoxSettingItem) {
            ((CheckBoxSettingItem) item).toggle(this.groupListener);
        } else {
            item.performClick();
        }
    }

    final void closePage() {
        if (this.pageListener != null) {
            this.pageListener.onPageClosed();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Takes focus on attach so this page's dispatchKeyEvent sees the back key.
        requestFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the release closes, so one press closes one page. Down and repeat events are
            // consumed too, so back never reaches views under the page.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                closePage();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
