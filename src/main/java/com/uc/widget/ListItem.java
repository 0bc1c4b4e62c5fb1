package com.uc.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One row drawn by a ListWidget. State 0 normal, 2 focused, 3 pressed (the index of the list's
 * state drawables). width and height are set by the list.
 */
public abstract class ListItem {
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int width;
    protected int height;
    private byte state;
    private int itemId;
    private boolean checkable;
    ListWidget list;

    public abstract void draw(Canvas canvas);

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int id) {
        itemId = id;
    }

    /** The item id doubles as its type (e.g. the history sections 4097..4099). */
    public int getType() {
        return itemId;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void invalidate() {
        if (list != null) {
            list.repaint();
        }
    }

    /** A tap at (x, y) inside the row; true when the row used it itself. */
    protected boolean onClick(int x, int y) {
        return false;
    }

    /** True when (x, y) is on a part of the row that handles its own taps. */
    protected boolean hitTest(int x, int y) {
        return false;
    }
}
