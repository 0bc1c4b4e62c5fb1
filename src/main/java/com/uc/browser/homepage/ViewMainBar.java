package com.uc.browser.homepage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tool bar shown inside the menu panel: the same items as the main tool bar.
 */
public class ViewMainBar extends ViewMainBarMainPage {
    public ViewMainBar(Context context) {
        super(context);
        updateState();
    }

    public ViewMainBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
