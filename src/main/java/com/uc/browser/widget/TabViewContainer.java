package com.uc.browser.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A tab bar over one content view. Each tab has a label; the chosen tab is drawn with the
 * selected drawable and colour (index 1), the others with index 0, and choosing a tab tells the
 * content callback.
 */
public class TabViewContainer extends LinearLayout {
    /** Told which tab was chosen. */
    public interface ContentCallback {
        void onTabSelected(int index);
    }

    private final LinearLayout tabBar;
    private final FrameLayout content;
    private final ArrayList<TextView> tabs = new ArrayList<TextView>();
    private final Drawable[] tabDrawables = new Drawable[2];
    private final int[] tabTextColors = {Color.DKGRAY, Color.BLACK};
    private ContentCallback callback;
    private int current = -1;
    private int textSize = 16;
    private int tabBarStyle;
    private int contentType;

    public TabViewContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        this.tabBar = new LinearLayout(context);
        this.tabBar.setOrientation(HORIZONTAL);
        addView(this.tabBar, new LinearLayout.LayoutParams(-1, -2));
        this.content = new FrameLayout(context);
        addView(this.content, new LinearLayout.LayoutParams(-1, 0, 1.0f));
    }

    public void setTabBarStyle(int style) {
        this.tabBarStyle = style;
    }

    public void setTabBarHeight(int height) {
        this.tabBar.getLayoutParams().height = height;
        this.tabBar.requestLayout();
    }

    /** Label size in pixels. */
    public void setTextSize(int size) {
        this.textSize = size;
        for (TextView tab : this.tabs) {
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setContentType(int type) {
        this.contentType = type;
    }

    public void clearTabs() {
        this.tabs.clear();
        this.tabBar.removeAllViews();
        this.current = -1;
    }

    /** Adds a tab labelled label; content is the view the tab shows (one view may serve all tabs). */
    public void addTab(View content, String label, LinearLayout.LayoutParams params) {
        final int index = this.tabs.size();
        TextView tab = new TextView(getContext());
        tab.setText(label);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(16, 0, 16, 0);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTab(index);
            }
        });
        this.tabs.add(tab);
        this.tabBar.addView(tab, params);
        refresh();
    }

    public int getTabCount() {
        return this.tabs.size();
    }

    public CharSequence getTabLabel(int index) {
        return this.tabs.get(index).getText();
    }

    public int getCurrentTab() {
        return this.current;
    }

    /** Shows content under the tabs; callback is told of each tab chosen. */
    public void setTabContent(View view, ContentCallback callback) {
        this.callback = callback;
        if (view.getParent() != this.content) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            this.content.removeAllViews();
            this.content.addView(view, new FrameLayout.LayoutParams(-1, -1));
        }
    }

    /** Chooses tab index (ignored outside the tabs) and tells the callback. */
    public void setTab(int index) {
        if (index < 0 || index >= this.tabs.size()) {
            return;
        }
        boolean changed = index != this.current;
        this.current = index;
        refresh();
        if (changed && this.callback != null) {
            this.callback.onTabSelected(index);
        }
    }

    public void setTabbarBg(Drawable drawable) {
        this.tabBar.setBackgroundDrawable(drawable);
    }

    /** 0: the drawable behind the other tabs, 1: behind the chosen tab. */
    public void setTabDrawable(int state, Drawable drawable) {
        this.tabDrawables[state] = drawable;
    }

    /** 0: label colour of the other tabs, 1: of the chosen tab. */
    public void setTabTextColor(int state, int color) {
        this.tabTextColors[state] = color;
    }

    public void refresh() {
        for (int i = 0; i < this.tabs.size(); i++) {
            int state = i == this.current ? 1 : 0;
            TextView tab = this.tabs.get(i);
            Drawable background = this.tabDrawables[state];
            tab.setBackgroundDrawable(background != null && background.getConstantState() != null
                    ? background.getConstantState().newDrawable() : background);
            tab.setTextColor(this.tabTextColors[state]);
        }
    }
}
