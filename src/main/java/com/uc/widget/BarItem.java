package com.uc.widget;

import android.graphics.Color;

/**
 * One button of a tool bar (com.uc.browser.BarLayout): its id is what the bar's listener gets.
 */
public class BarItem {
    private final int id;
    private String text;
    private int textSize = 16;
    private int textColor = Color.BLACK;
    private int paddingTop;
    private boolean showText = true;
    private boolean enabled = true;

    public BarItem(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    /** Back to the default look: text shown, enabled, default colour. */
    public final void applyDefaultStyle() {
        showText = true;
        enabled = true;
        textColor = Color.BLACK;
    }

    public final void setup() {
        applyDefaultStyle();
    }

    public final void resetStyle() {
        applyDefaultStyle();
    }

    public final void setTextSize(int size) {
        textSize = size;
    }

    public final int getTextSize() {
        return textSize;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setLabel(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    public final void setTextColor(int color) {
        textColor = color;
    }

    public final int getTextColor() {
        return textColor;
    }

    public final void setPaddingTop(int padding) {
        paddingTop = padding;
    }

    public final int getPaddingTop() {
        return paddingTop;
    }

    public final void setShowText(boolean show) {
        showText = show;
    }

    public final boolean isShowText() {
        return showText;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** View.VISIBLE shows the item; INVISIBLE or GONE hides it and makes it untappable. */
    public final void setVisibility(int visibility) {
        setShowText(visibility == 0);
        setEnabled(visibility == 0);
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
