package com.uc.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ResourceManager;

/**
 * One row of a settings page: a title, an optional summary, the settings key and its value. The
 * row view is built by the page view; a tap reports to the listener.
 */
public class SettingItem {
    protected String title;
    protected String summary;
    protected String key;
    protected Object value;
    protected SettingItemListener listener;
    protected boolean enabled = true;
    /** Null with height 0 means no divider under the row; -1 means the default line. */
    protected Drawable divider;
    protected int dividerHeight = -1;
    protected View rowView;
    protected TextView titleView;
    protected TextView summaryView;

    public SettingItem(String title, String summary, String key, Object value, SettingItemListener listener) {
        this.title = title;
        this.summary = summary;
        this.key = key;
        this.value = value;
        this.listener = listener;
    }

    public String getTitle() {
        return this.title == null ? "" : this.title;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getKey() {
        return this.key;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setSummary(String summary) {
        this.summary = summary;
        if (this.summaryView != null) {
            this.summaryView.setText(summary);
            this.summaryView.setVisibility(summary == null || summary.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void enable() {
        setEnabled(true);
    }

    public void disable() {
        setEnabled(false);
    }

    protected void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (this.rowView != null) {
            this.rowView.setEnabled(enabled);
            this.titleView.setEnabled(enabled);
            this.rowView.setAlpha(enabled ? 1.0F : 0.5F);
        }
    }

    public void setDivider(Drawable divider, int height) {
        this.divider = divider;
        this.dividerHeight = height;
    }

    /** A tap on the row; only enabled rows with a listener report. */
    void performClick() {
        if (this.enabled && this.listener != null) {
            this.listener.onItemClicked(this.key, this);
        }
    }

    /** Builds the row: title and summary stacked; subclasses add their control. */
    protected View createView(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        this.titleView = new TextView(context);
        this.titleView.setText(getTitle());
        this.titleView.setTextColor(ResourceManager.getColor(20));
        texts.addView(this.titleView);
        this.summaryView = new TextView(context);
        this.summaryView.setTextColor(ResourceManager.getColor(303));
        texts.addView(this.summaryView);
        row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        this.rowView = row;
        setSummary(this.summary);
        setEnabled(this.enabled);
        return row;
    }
}
