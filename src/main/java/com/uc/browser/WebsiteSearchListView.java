/*
 * A plain ListView subclass with both standard constructors, so it can be built in code or
 * inflated from a layout.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Suggestion list of the search dialog.
 */
public class WebsiteSearchListView extends ListView {
    public WebsiteSearchListView(Context context) {
        super(context);
    }

    public WebsiteSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
