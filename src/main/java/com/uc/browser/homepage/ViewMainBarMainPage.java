package com.uc.browser.homepage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.uc.browser.BrowserController;
import com.uc.browser.WindowUCWeb;
import com.uc.widget.BarItemClickListener;
import com.uc.widget.RepaintListener;

/**
 * The tool bar at the bottom of the main view: back, forward, menu, windows, bookmarks and home. On the
 * bookmark page it shows that page's items instead (state 1: add, new folder, menu, back; state 2:
 * clear, back) and reports them to the bookmark bar listener. A parent that draws it by
 * translation tells it its screen origin, so touches given in the parent's coordinates still hit.
 */
public class ViewMainBarMainPage extends View {
    public static final int ITEM_BACK = 0;
    public static final int ITEM_FORWARD = 1;
    public static final int ITEM_MENU = 2;
    public static final int ITEM_WINDOWS = 3;
    public static final int ITEM_HOME = 4;
    public static final int ITEM_BOOKMARKS = 5;

    private static final int[] MAIN_ITEMS = {ITEM_BACK, ITEM_FORWARD, ITEM_MENU, ITEM_WINDOWS, ITEM_BOOKMARKS, ITEM_HOME};
    private static final String[] MAIN_LABELS = {"<", ">", "\u2261", "1", "\u2605", "\u2302"};
    private static final int[] BOOKMARK_ITEMS = {0, 1, 2, 4};
    private static final String[] BOOKMARK_LABELS = {"+", "+Folder", "\u2261", "<"};
    private static final int[] HISTORY_ITEMS = {3, 5};
    private static final String[] HISTORY_LABELS = {"x", "<"};

    private RepaintListener repaintListener;
    private BarItemClickListener bookmarkListener;
    private int bookmarkBarState;
    private final Point origin = new Point();
    private final boolean[] enabled = {false, false, true, true, true, true};
    private int windowCount = 1;
    private int pressed = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewMainBarMainPage(Context context) {
        this(context, null);
    }

    public ViewMainBarMainPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
    }

    public void setRepaintListener(RepaintListener listener) {
        this.repaintListener = listener;
    }

    public void setBookmarkBarItemClickListener(BarItemClickListener listener) {
        this.bookmarkListener = listener;
        if (this.bookmarkBarState == 0) {
            this.bookmarkBarState = 1;
        }
    }

    /** 1: bookmark tab items, 2: history tab items, 0: the browser tool bar. */
    public void setBookmarkBarState(int state) {
        this.bookmarkBarState = state;
        repaint();
    }

    public void setOrigin(int x, int y) {
        this.origin.set(x, y);
    }

    public void getOrigin(Point out) {
        out.set(this.origin.x, this.origin.y);
    }

    private int[] items() {
        if (this.bookmarkBarState == 1) {
            return BOOKMARK_ITEMS;
        }
        return this.bookmarkBarState == 2 ? HISTORY_ITEMS : MAIN_ITEMS;
    }

    private String[] labels() {
        if (this.bookmarkBarState == 1) {
            return BOOKMARK_LABELS;
        }
        return this.bookmarkBarState == 2 ? HISTORY_LABELS : MAIN_LABELS;
    }

    /** Position of an item's slot (its left edge) inside the bar; (-1,-1) when not shown. */
    public Point getItemPosition(int flag) {
        int[] items = items();
        for (int i = 0; i < items.length; i++) {
            if (items[i] == flag) {
                return new Point(i * getWidth() / items.length, 0);
            }
        }
        return new Point(-1, -1);
    }

    /** Re-reads back/forward availability and the window count from the controller. */
    public void updateState() {
        BrowserController controller = BrowserController.getInstance();
        if (controller != null) {
            WindowUCWeb window = controller.getCurrentWindow();
            this.enabled[ITEM_BACK] = window != null && window.canGoBack();
            this.enabled[ITEM_FORWARD] = window != null && window.canGoForward();
            this.windowCount = controller.getWindowCount();
        }
        repaint();
    }

    public boolean isItemEnabled(int item) {
        return this.bookmarkBarState != 0 || this.enabled[item];
    }

    private void repaint() {
        if (this.repaintListener != null) {
            this.repaintListener.invalidateControlBar();
        }
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        this.paint.setColor(Color.rgb(0x30, 0x36, 0x3E));
        canvas.drawRect(0, 0, width, height, this.paint);
        int[] items = items();
        String[] labels = labels();
        this.paint.setTextSize(height * 0.45f);
        for (int i = 0; i < items.length; i++) {
            int left = i * width / items.length;
            int right = (i + 1) * width / items.length;
            if (i == this.pressed) {
                this.paint.setColor(Color.rgb(0x50, 0x58, 0x62));
                canvas.drawRect(left, 0, right, height, this.paint);
            }
            boolean on = isItemEnabled(items[i]);
            this.paint.setColor(on ? Color.WHITE : Color.GRAY);
            String label = this.bookmarkBarState == 0 && items[i] == ITEM_WINDOWS ? String.valueOf(this.windowCount) : labels[i];
            canvas.drawText(label, (left + right) / 2f, height * 0.65f, this.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int[] items = items();
        int width = getWidth();
        if (width <= 0) {
            return false;
        }
        float x = event.getX() - this.origin.x;
        int slot = Math.max(0, Math.min(items.length - 1, (int) (x * items.length / width)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.pressed = slot;
                repaint();
                return true;
            case MotionEvent.ACTION_UP:
                boolean hit = this.pressed == slot;
                this.pressed = -1;
                repaint();
                if (hit) {
                    performItemClick(items[slot]);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                this.pressed = -1;
                repaint();
                return true;
            default:
                return true;
        }
    }

    /** Carries out a tap on the item with this flag. */
    public void performItemClick(int flag) {
        if (this.bookmarkBarState != 0) {
            if (this.bookmarkListener != null) {
                this.bookmarkListener.onBarItemClick(flag);
            }
        } else if (this.enabled[flag] && BrowserController.getInstance() != null) {
            BrowserController.getInstance().onToolbarItem(flag);
        }
    }
}
