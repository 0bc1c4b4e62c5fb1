/*
 * A TextView that takes its background drawable and text colour from ResourceManager when it is
 * constructed and again on every onThemeChanged call. If there is no ResourceManager instance, it
 * keeps the look it got from its XML or the defaults, with no error.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;

public class TitleBarTextView extends TextView implements ResourceChangeListener {

    public TitleBarTextView(Context context) {
        super(context);
        this.onThemeChanged();
    }

    public TitleBarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.onThemeChanged();
    }

    public TitleBarTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.onThemeChanged();
    }

    @Override
    public final void onThemeChanged() {
    	ResourceManager rm = ResourceManager.getInstance();
    	if (rm != null) {
    	    setBackgroundDrawable(rm.getDrawable(10020));
    	    setTextColor(ResourceManager.getColor(157));
    	}
    }
}
