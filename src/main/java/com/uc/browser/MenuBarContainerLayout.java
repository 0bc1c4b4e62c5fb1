package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Container of the menu list and its icon row (R.id.menubarbar_layout).
 */
public class MenuBarContainerLayout extends LinearLayout {
    public MenuBarContainerLayout(Context context) {
        super(context);
    }

    public MenuBarContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
