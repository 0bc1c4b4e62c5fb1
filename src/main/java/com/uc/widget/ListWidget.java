/*
 * Draws a scrollable list into an owner's canvas and turns touches and key presses into taps, long
 * presses, group expand or collapse, focus moves and scrolling. updateLayout flattens the items
 * into rows, each expanded group followed by its children, and must run after any change to items,
 * size, padding, divider or item height, because drawing, hit testing and focus all index into
 * rows. Every row takes itemHeight plus dividerHeight pixels, starting at padTop and shifted up by
 * scrollY; rowTop and rowAt convert between a row index and a y coordinate. The long-press
 * runnable runs on the main looper and shares the press fields with handleTouch.
 */
package com.uc.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A scrollable list drawn into its owner (a TabContainer tab): rows of equal height, a checked
 * ListGroup shows its children under it. A tap on a row goes to the row itself first
 * (ListItem.onClick), then expands or collapses a group, else reaches the listener's onItemClick;
 * a long press reaches onItemAction with the row index. Also known as ItemListView.
 */
public class ListWidget {
    /**
     * The top-level items; setItems copies the caller's Vector into a new list, so later changes
     * to that Vector are not seen until setItems is called again.
     */
    protected ArrayList items = new ArrayList();
    /**
     * The flattened display list rebuilt by updateLayout; focusIndex, pressedIndex and the result
     * of rowAt are all indices into it.
     */
    private final ArrayList<ListItem> rows = new ArrayList<ListItem>();
    private ListItemListener listener;
    private Repaintable owner;
    private int width;
    private int height;
    /**
     * One height for every row, in pixels; rows cannot choose their own.
     */
    private int itemHeight = 48;
    /**
     * Pixels scrolled from the top, kept by clampScroll between 0 and the content height minus the
     * padded visible height.
     */
    private int scrollY;
    /**
     * -1 means no row has focus.
     */
    private int focusIndex = -1;
    private Drawable background;
    private Drawable[] stateDrawables;
    private Drawable divider;
    private int dividerHeight;
    private ListItem emptyView;
    private Drawable scrollbar;
    private int scrollbarSize;
    private int padLeft, padTop, padRight, padBottom;

    /**
     * Bound to the main looper, so the long-press runnable runs on the UI thread whichever thread
     * builds the list.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ListItem pressed;
    private int pressedIndex = -1;
    private int downX, downY, lastY;
    private boolean moved;
    private boolean longPressed;
    /**
     * Fires after the long-press timeout unless a move past the slop, an up or a cancel removes it
     * first; it sets longPressed so the following ACTION_UP delivers no tap, clears the pressed
     * look and passes the row index as actionType.
     */
    private final Runnable longPress = new Runnable() {
        public void run() {
            if (pressed != null && !moved) {
                longPressed = true;
                pressed.setState((byte) 0);
                if (listener != null) {
                    listener.onItemAction(pressed, pressedIndex);
                }
                repaint();
            }
        }
    };

    public void setOwner(Repaintable owner) {
        this.owner = owner;
    }

    public void repaint() {
        if (owner != null) {
            owner.repaint();
        }
    }

    /**
     * A null Vector gives an empty list; scrolling goes back to the top before the rows are
     * rebuilt.
     */
    public void setItems(Vector list) {
        items = list == null ? new ArrayList() : new ArrayList(list);
        scrollY = 0;
        updateLayout();
    }

    /**
     * A copy, so changing it does not change the list.
     */
    public Vector getItems() {
        return new Vector(items);
    }

    /** The rows now shown: the items, each checked group followed by its children. */
    public ArrayList<ListItem> getRows() {
        return rows;
    }

    public void checkItem(CheckableListItem item) {
        applyChecked(item);
    }

    /**
     * Unchecking a group also collapses it, and the rebuild drops its children from rows.
     */
    public void uncheckItem(CheckableListItem item) {
        item.checked = false;
        if (item instanceof ListGroup) {
            ((ListGroup) item).expanded = false;
        }
        updateLayout();
        repaint();
    }

    public void applyChecked(CheckableListItem item) {
        item.checked = true;
        if (item instanceof ListGroup) {
            ((ListGroup) item).expanded = true;
        }
        updateLayout();
        repaint();
    }

    /**
     * Only one level is expanded: a group's children are added as they are, without looking at
     * whether a child is itself an expanded group.
     */
    public void updateLayout() {
        rows.clear();
        for (int i = 0; i < items.size(); i++) {
            ListItem item = (ListItem) items.get(i);
            rows.add(item);
            if (item instanceof ListGroup && ((ListGroup) item).expanded) {
                Vector children = ((ListGroup) item).children;
                for (int j = 0; j < children.size(); j++) {
                    rows.add((ListItem) children.get(j));
                }
            }
        }
        // Each row gets the list width minus the horizontal padding and the shared itemHeight.
        int w = width - padLeft - padRight;
        for (ListItem row : rows) {
            row.list = this;
            row.width = w;
            row.height = itemHeight;
        }
        // The empty view gets the whole padded area, not one row's height.
        if (emptyView != null) {
            emptyView.list = this;
            emptyView.width = w;
            emptyView.height = height - padTop - padBottom;
        }
        // A focus past the end of a shrunken list is dropped to none.
        if (focusIndex >= rows.size()) {
            focusIndex = -1;
        }
        // Clamped again because the content may now be shorter than the old scroll position
        // allows.
        clampScroll();
    }

    /**
     * For example 10 rows of 48 pixels with a 1-pixel divider give 490.
     */
    private int contentHeight() {
        return rows.size() * (itemHeight + dividerHeight);
    }

    private void clampScroll() {
        // For example content 490, height 300 and no padding allow scrollY from 0 to 190; content
        // shorter than the view gives a maximum of 0.
        int max = Math.max(0, contentHeight() - (height - padTop - padBottom));
        scrollY = Math.max(0, Math.min(scrollY, max));
    }

    public void refresh() {
        updateLayout();
        repaint();
    }

    public void scrollToTop() {
        scrollY = 0;
        repaint();
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
        updateLayout();
    }

    public void setListBackground(Drawable d) {
        background = d;
    }

    public void setItemStateDrawables(Drawable[] drawables) {
        stateDrawables = drawables;
    }

    public void setItemBackgrounds(Drawable[] drawables) {
        setItemStateDrawables(drawables);
    }

    /** The separator drawn under each row: the last non-null drawable, with its height. */
    public void setDividerDrawables(Drawable[] drawables, int[] heights) {
        // Searches from the end for the last non-null drawable; its height comes from heights[i],
        // or 1 when heights is null or too short. With drawables {a, null} and heights {2}, a is
        // used with height 2; an all-null array leaves the current divider as it was.
        for (int i = drawables.length - 1; i >= 0; i--) {
            if (drawables[i] != null) {
                divider = drawables[i];
                dividerHeight = heights != null && i < heights.length ? heights[i] : 1;
                break;
            }
        }
        updateLayout();
    }

    public void setIndicators(Drawable[] drawables, int[] heights) {
        setDividerDrawables(drawables, heights);
    }

    public void setDividerDrawable(Drawable d) {
        divider = d;
        // Keeps a height set earlier and only defaults to 1 pixel when none was set.
        if (dividerHeight == 0) {
            dividerHeight = 1;
        }
        updateLayout();
    }

    public void setItemListener(ListItemListener l) {
        listener = l;
    }

    public void setListener(ListItemListener l) {
        listener = l;
    }

    public void setItemHeight(int h) {
        // Zero or negative heights are ignored so the row stride stays positive for the divisions
        // in rowAt.
        itemHeight = h > 0 ? h : itemHeight;
        updateLayout();
    }

    public void setEmptyView(ListItem view) {
        emptyView = view;
        updateLayout();
    }

    public void setScrollbarDrawable(Drawable d) {
        scrollbar = d;
    }

    public void setScrollbarSize(int size) {
        scrollbarSize = size;
    }

    public void setFocusIndex(int index) {
        // The old focused row goes back to state 0 and the new one gets state 2; an out-of-range
        // index is stored but highlights nothing.
        if (focusIndex >= 0 && focusIndex < rows.size()) {
            rows.get(focusIndex).setState((byte) 0);
        }
        focusIndex = index;
        if (index >= 0 && index < rows.size()) {
            rows.get(index).setState((byte) 2);
        }
        repaint();
    }

    public int getFocusIndex() {
        return focusIndex;
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        padLeft = left;
        padTop = top;
        padRight = right;
        padBottom = bottom;
        updateLayout();
    }

    private int rowTop(int index) {
        // For example padTop 10, itemHeight 48, dividerHeight 2, scrollY 100 and index 3 give 10 +
        // 150 - 100 = 60.
        return padTop + index * (itemHeight + dividerHeight) - scrollY;
    }

    /** The row under content coordinate y, or -1. */
    public int rowAt(int y) {
        // With the numbers above, y 60 gives pos 150 and row 3; y 58 gives pos 148, row 2 with
        // remainder 48, which lies on the divider and so returns -1.
        int pos = y - padTop + scrollY;
        if (pos < 0) {
            return -1;
        }
        int index = pos / (itemHeight + dividerHeight);
        return index < rows.size() && pos - index * (itemHeight + dividerHeight) < itemHeight ? index : -1;
    }

    public void drawContent(Canvas canvas) {
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        // The empty view is drawn only when there are no rows, translated by the padding.
        if (rows.isEmpty()) {
            if (emptyView != null) {
                canvas.save();
                canvas.translate(padLeft, padTop);
                emptyView.draw(canvas);
                canvas.restore();
            }
            return;
        }
        for (int i = 0; i < rows.size(); i++) {
            int top = rowTop(i);
            // Rows wholly above the top or below the bottom are skipped.
            if (top + itemHeight < 0 || top > height) {
                continue;
            }
            ListItem row = rows.get(i);
            canvas.save();
            canvas.translate(padLeft, top);
            // Clipped to the row plus its divider so a row's drawing cannot spill onto its
            // neighbours.
            canvas.clipRect(0, 0, row.width, itemHeight + dividerHeight);
            int state = row.getState();
            // The state byte indexes stateDrawables (0 normal, 2 focused, 3 pressed); a missing or
            // null entry draws no background.
            if (stateDrawables != null && state >= 0 && state < stateDrawables.length
                    && stateDrawables[state] != null) {
                stateDrawables[state].setBounds(0, 0, row.width, itemHeight);
                stateDrawables[state].draw(canvas);
            }
            row.draw(canvas);
            if (divider != null && dividerHeight > 0) {
                divider.setBounds(0, itemHeight, row.width, itemHeight + dividerHeight);
                divider.draw(canvas);
            }
            canvas.restore();
        }
        int content = contentHeight();
        if (scrollbar != null && content > height && height > 0) {
            // For example content 980, height 490 and scrollbarSize 6 give a bar 245 high; at
            // scrollY 245 its top is 245 * 245 / 490 = 122.
            int barHeight = Math.max(scrollbarSize, height * height / content);
            int barTop = (height - barHeight) * scrollY / Math.max(1, content - height);
            scrollbar.setBounds(width - scrollbarSize, barTop, width, barTop + barHeight);
            scrollbar.draw(canvas);
        }
    }

    /**
     * Coordinates are in the same content space as rowAt; any action other than down, move, up or
     * cancel is not consumed.
     */
    public boolean handleTouch(byte action, int x, int y) {
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                lastY = y;
                moved = false;
                longPressed = false;
                pressedIndex = rowAt(y);
                pressed = pressedIndex >= 0 ? rows.get(pressedIndex) : null;
                if (pressed != null) {
                    // A press on a part of the row that handles its own taps is not shown as
                    // pressed, but the long press is still scheduled.
                    if (!pressed.hitTest(x - padLeft, y - rowTop(pressedIndex))) {
                        pressed.setState((byte) 3);
                    }
                    handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                repaint();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                int slop = 16;
                // A fixed 16-pixel slop on either axis turns the gesture into a scroll, cancels
                // the long press and clears the pressed look.
                if (!moved && (Math.abs(y - downY) > slop || Math.abs(x - downX) > slop)) {
                    moved = true;
                    handler.removeCallbacks(longPress);
                    if (pressed != null) {
                        pressed.setState((byte) 0);
                    }
                }
                if (moved) {
                    // Moving the finger down lowers scrollY, so the content follows the finger.
                    scrollY += lastY - y;
                    clampScroll();
                    repaint();
                }
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                handler.removeCallbacks(longPress);
                ListItem row = pressed;
                int index = pressedIndex;
                // pressed is cleared before the tap so a listener that rebuilds the list does not
                // leave a stale press behind.
                pressed = null;
                if (row != null) {
                    row.setState((byte) 0);
                    // A tap is delivered only when the finger neither scrolled nor triggered the
                    // long press.
                    if (!moved && !longPressed) {
                        tap(row, index, x, y);
                    }
                }
                repaint();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancel clears the press and delivers nothing.
                handler.removeCallbacks(longPress);
                if (pressed != null) {
                    pressed.setState((byte) 0);
                    pressed = null;
                }
                repaint();
                return true;
            default:
                return false;
        }
    }

    private void tap(ListItem row, int index, int x, int y) {
        // The row gets the first chance with row-relative coordinates; a group that does not
        // consume the tap toggles open or closed and never reaches onItemClick.
        if (row.onClick(x - padLeft, y - rowTop(index))) {
            return;
        }
        if (row instanceof ListGroup) {
            ListGroup group = (ListGroup) row;
            if (group.checked) {
                uncheckItem(group);
            } else {
                checkItem(group);
            }
        } else if (listener != null) {
            listener.onItemClick(row);
        }
    }

    public boolean handleKeyEvent(KeyEvent event) {
        // Only key-down events are handled, and none when the list is empty.
        if (event.getAction() != KeyEvent.ACTION_DOWN || rows.isEmpty()) {
            return false;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up from no focus (-1) lands on row 0, as does down from -1.
                setFocusIndex(Math.max(0, focusIndex - 1));
                scrollToFocus();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                setFocusIndex(Math.min(rows.size() - 1, focusIndex + 1));
                scrollToFocus();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (focusIndex >= 0) {
                    ListItem row = rows.get(focusIndex);
                    // A long press of the centre key goes to onItemAction; otherwise only the
                    // first key-down taps, and key repeats are consumed without effect.
                    if (event.isLongPress() && listener != null) {
                        listener.onItemAction(row, focusIndex);
                    } else if (event.getRepeatCount() == 0) {
                        // Passing x -1 and the row's own top gives the row a point just left of
                        // its left edge at its top, in row coordinates.
                        tap(row, focusIndex, -1, rowTop(focusIndex));
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void scrollToFocus() {
        // Scrolls just enough to bring the focused row wholly inside the padded area, e.g. a row
        // top at 5 with padTop 10 scrolls up by 5.
        int top = rowTop(focusIndex);
        if (top < padTop) {
            scrollY -= padTop - top;
        } else if (top + itemHeight > height - padBottom) {
            scrollY += top + itemHeight - (height - padBottom);
        }
        clampScroll();
        repaint();
    }
}
