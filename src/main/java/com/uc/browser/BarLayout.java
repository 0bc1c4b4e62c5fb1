package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.uc.widget.BarItem;
import com.uc.widget.BarItemClickListener;

import java.util.ArrayList;

import unnamed.ResourceManager;

/**
 * A tool bar of text buttons (BarItem) drawn side by side; a tap on one tells the listener its id.
 * itemBar and itemsLayout name the same row of items.
 */
public class BarLayout extends View {
    /** The row of items: their size and placement. */
    public final class Items {
        private final ArrayList<BarItem> list = new ArrayList<BarItem>();
        private int itemWidth;
        private int itemHeight;
        private int[] lefts = new int[0];

        public void clear() {
            list.clear();
            lefts = new int[0];
            invalidate();
        }

        public void setItemSize(int width, int height) {
            itemWidth = width;
            itemHeight = height;
        }

        /** Spreads the items evenly over the bar's width (their own width when it is unknown). */
        public void layoutItems() {
            int n = list.size();
            lefts = new int[n];
            int w = getWidth();
            int slot = n == 0 ? 0 : (w > 0 ? w / n : itemWidth);
            for (int i = 0; i < n; i++) {
                lefts[i] = i * slot + Math.max(0, (slot - itemWidth) / 2);
            }
            invalidate();
        }

        public void layout() {
            layoutItems();
        }

        public void arrangeItems() {
            layoutItems();
        }

        public void refresh() {
            invalidate();
        }

        public int getCount() {
            return list.size();
        }

        public BarItem getItem(int i) {
            return list.get(i);
        }

        int itemAt(int x) {
            for (int i = 0; i < lefts.length; i++) {
                if (x >= lefts[i] && x < lefts[i] + itemWidth) {
                    return i;
                }
            }
            return -1;
        }
    }

    public final Items itemBar = new Items();
    public final Items itemsLayout = itemBar;
    private BarItemClickListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pressedIndex = -1;

    public BarLayout(Context context) {
        super(context);
    }

    public BarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void addItem(BarItem item) {
        itemBar.list.add(item);
    }

    public final void setOnBarItemClickListener(BarItemClickListener l) {
        listener = l;
    }

    /** Re-reads the theme colours of the bar (background colour 28, text colour 16). */
    public final void updateTheme() {
        setBackgroundColor(ResourceManager.getColor(28));
        for (BarItem item : itemBar.list) {
            item.setTextColor(ResourceManager.getColor(16));
        }
        invalidate();
    }

    public final void refresh() {
        itemBar.layoutItems();
    }

    public final void updateItems() {
        itemBar.layoutItems();
    }

    /** Taps the item with this id, as a touch on it would. */
    public final boolean performItemClick(int id) {
        for (BarItem item : itemBar.list) {
            if (item.getId() == id && item.isEnabled()) {
                if (listener != null) {
                    listener.onBarItemClick(id);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int h = itemBar.itemHeight > 0 ? itemBar.itemHeight : getSuggestedMinimumHeight();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                resolveSize(h, heightSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        itemBar.layoutItems();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < itemBar.list.size() && i < itemBar.lefts.length; i++) {
            BarItem item = itemBar.list.get(i);
            if (!item.isShowText() || item.getText() == null) {
                continue;
            }
            paint.setTextSize(item.getTextSize());
            paint.setColor(item.getTextColor());
            paint.setAlpha(item.isEnabled() ? (i == pressedIndex ? 128 : 255) : 96);
            float x = itemBar.lefts[i] + (itemBar.itemWidth - paint.measureText(item.getText())) / 2;
            float y = item.getPaddingTop() + (getHeight() - item.getPaddingTop() + item.getTextSize()) / 2f;
            canvas.drawText(item.getText(), x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = itemBar.itemAt((int) event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedIndex = index;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (index >= 0 && index == pressedIndex) {
                    performItemClick(itemBar.list.get(index).getId());
                }
                pressedIndex = -1;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedIndex = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
