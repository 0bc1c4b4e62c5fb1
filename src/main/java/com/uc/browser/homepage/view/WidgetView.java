package com.uc.browser.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.uc.browser.homepage.HomePageListener;
import com.uc.browser.tr.R;

/**
 * The scrolling tile page: a column holding the banner, the tile grid (BoxLayout), the speed-dial
 * button and the card list. It also keeps the focused tile and the edit look of the tiles.
 */
public class WidgetView extends ScrollView {
    private LinearLayout column;
    private BoxLayout grid;
    private HomePageListener callback;
    private HomeWidget focusWidget;
    private HomeWidget coveredWidget;
    private boolean editing = false;

    public WidgetView(Context context) {
        super(context);
        init(context);
    }

    public WidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setFillViewport(true);
        setVerticalScrollBarEnabled(false);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        grid = new BoxLayout(context);
        int boxWidth = getResources().getDimensionPixelSize(R.dimen.homepage_widget_content_layout_width)
                + 2 * getResources().getDimensionPixelSize(R.dimen.homepage_widget_top_layout_padding);
        grid.setBoxWidth(boxWidth);
        column.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final void setWidgetHMinSpace(int space) {
        grid.setHMinSpace(space);
    }

    public final void setBoxLayoutMargin(int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) grid.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        grid.setLayoutParams(lp);
    }

    public final void setWidgetCenterCallBack(HomePageListener listener) {
        callback = listener;
    }

    public final void addWidget(HomeWidget widget) {
        detach(widget);
        grid.addView(widget);
        widget.setState(editing ? 1 : 0);
    }

    public final void addWidget(HomeWidget widget, int index) {
        detach(widget);
        if (index >= 0 && index <= grid.getChildCount()) {
            grid.addViewAt(widget, index);
        } else {
            grid.addView(widget);
        }
        widget.setState(editing ? 1 : 0);
    }

    /** A tile still held by another grid (the folder panel's) leaves it first. */
    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public final void removeWidget(HomeWidget widget) {
        if (widget == focusWidget) {
            focusWidget = null;
        }
        if (widget == coveredWidget) {
            coveredWidget = null;
        }
        grid.removeView(widget);
    }

    /** newWidget takes oldWidget's place in the grid. */
    public final void replaceWidget(HomeWidget oldWidget, HomeWidget newWidget) {
        if (!containsWidget(oldWidget)) {
            return;
        }
        detach(newWidget);
        grid.addView(newWidget);
        grid.moveView(newWidget, oldWidget);
        removeWidget(oldWidget);
        newWidget.setState(editing ? 1 : 0);
    }

    public final boolean containsWidget(HomeWidget widget) {
        return grid.indexOfWidget(widget) >= 0;
    }

    public final boolean contains(HomeWidget widget) {
        return containsWidget(widget);
    }

    /** Moves widget to the slot just before anchor. */
    public final void insertBefore(HomeWidget anchor, HomeWidget widget) {
        if (containsWidget(anchor) && containsWidget(widget) && grid.indexOfWidget(widget) > grid.indexOfWidget(anchor)) {
            grid.moveView(widget, anchor);
        }
    }

    public final void swapWidgets(HomeWidget a, HomeWidget b) {
        grid.swapViews(a, b);
    }

    public final HomeWidget getFocusWidget() {
        return focusWidget;
    }

    /** The widget last given focus: the current one for the edit top bar. */
    public final HomeWidget getLastWidget() {
        return focusWidget;
    }

    public final HomeWidget getFirstWidget() {
        return grid.getChildCount() > 0 ? (HomeWidget) grid.getChildAt(0) : null;
    }

    public final void setFocusWidget(HomeWidget widget) {
        focusWidget = widget;
    }

    public final boolean isFocused(HomeWidget widget) {
        return widget != null && widget == focusWidget;
    }

    /**
     * Moves focus to the next tile, or to the previous one when the focused tile is last (the add
     * tile, flag 0x400, takes no focus).
     */
    public final void setNextFocus(boolean forward) {
        int index = grid.indexOfWidget(focusWidget);
        if (index < 0) {
            focusWidget = null;
            return;
        }
        int next = forward && index + 1 < grid.getChildCount()
                && !((HomeWidget) grid.getChildAt(index + 1)).getItem().hasFlag(0x400) ? index + 1 : index - 1;
        focusWidget = next >= 0 && next < grid.getChildCount() && next != index ? (HomeWidget) grid.getChildAt(next) : null;
    }

    public final void setNextFocus() {
        setNextFocus(true);
    }

    /** Empties the grid for new content, which starts in the normal look (the folder panel's). */
    public final void resetWidgets() {
        removeAllWidgets();
        editing = false;
    }

    public final void removeAllWidgets() {
        grid.removeAllViews();
        focusWidget = null;
        coveredWidget = null;
    }

    /** Gives every tile the edit look (close button shown). */
    public final void refreshWidgets() {
        editing = true;
        for (int i = 0; i < grid.getChildCount(); i++) {
            HomeWidget widget = (HomeWidget) grid.getChildAt(i);
            if (widget.getVisibility() != View.GONE) {
                widget.setState(1);
            }
        }
    }

    /** Builds every tile's look (padding, icon, title) in the normal, non-edit state and lays out. */
    public final void layoutWidgets() {
        editing = false;
        for (int i = 0; i < grid.getChildCount(); i++) {
            HomeWidget widget = (HomeWidget) grid.getChildAt(i);
            widget.applyPadding();
            widget.setState(0);
        }
        grid.requestLayout();
    }

    /** Shows again a tile hidden by a drag that did not finish. */
    public final void cancelDrag() {
        for (int i = 0; i < grid.getChildCount(); i++) {
            HomeWidget widget = (HomeWidget) grid.getChildAt(i);
            if (widget.getVisibility() == View.GONE) {
                widget.setState(editing ? 1 : 0);
            }
        }
    }

    public final void enterEditMode() {
        editing = true;
        refreshWidgets();
    }

    public final void exitEditMode() {
        editing = false;
        for (int i = 0; i < grid.getChildCount(); i++) {
            ((HomeWidget) grid.getChildAt(i)).setState(0);
        }
        coveredWidget = null;
    }

    public final boolean isEditing() {
        return editing;
    }

    public final int getColumnCount() {
        return grid.getColumns();
    }

    public final int getWidgetCount() {
        return grid.getChildCount();
    }

    public final HomeWidget getWidgetAt(int index) {
        return (HomeWidget) grid.getChildAt(index);
    }

    public final int indexOfWidget(HomeWidget widget) {
        return grid.indexOfWidget(widget);
    }

    public final void setSpeedDialExpand(boolean expand) {
        grid.setSpeedDialExpand(expand);
        grid.requestLayout();
    }

    /** The speed-dial toggle: the grid switches between two rows and all rows. */
    public final void onHide() {
        grid.toggleExpand();
    }

    /** The folder panel opened over the grid: the grid is drawn again under it. */
    public final void onShow() {
        grid.invalidate();
    }

    public final void addSpeedDialButton(Button button) {
        detach(button);
        column.addView(button, column.indexOfChild(grid) + 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final void addBannerView(View banner) {
        detach(banner);
        column.addView(banner, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final void addCardLayout(CardLayout cardLayout) {
        detach(cardLayout);
        column.addView(cardLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final void setCoveredWidget(HomeWidget widget) {
        coveredWidget = widget;
        grid.invalidate();
    }

    public final void clearCoveredWidget() {
        coveredWidget = null;
        grid.invalidate();
    }

    public final HomeWidget getCoveredWidget() {
        return coveredWidget;
    }

    public final void refreshIcons() {
        for (int i = 0; i < grid.getChildCount(); i++) {
            ((HomeWidget) grid.getChildAt(i)).applyTheme();
        }
    }

    public final void refreshTitles() {
        for (int i = 0; i < grid.getChildCount(); i++) {
            ((HomeWidget) grid.getChildAt(i)).updateTitle();
        }
    }

    /** The grid has no popup of its own; the covered-tile mark is what an ended gesture leaves. */
    public final void dismissMenu() {
        clearCoveredWidget();
    }
}
