/*
 * Shows the windows as rows inside a ScrollView. WindowList keeps a Vector of WindowEntry and a
 * current index, and it throws away and rebuilds all its rows after each change. A tap on a row
 * reports the entry id to the WindowListListener as a click, and the close button reports it as a
 * close. Closing a row renumbers the ids that follow, so ids keep matching positions. After each
 * rebuild the InvalidateListener is told.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.widget.InvalidateListener;

import java.util.Vector;

import unnamed.WindowEntry;
import unnamed.WindowListListener;

/**
 * The list inside the windows switcher: one row per window (title, address, close button), the
 * current window marked.
 */
public class MultiWindowListLayout extends LinearLayout {
    public final WindowList listView;

    public MultiWindowListLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        this.listView = new WindowList(context, new MultiWindowListListener(this));
        // Many rows scroll, so the new-window bar below stays on the screen.
        android.widget.ScrollView scroll = new android.widget.ScrollView(context);
        scroll.addView(this.listView, new android.widget.FrameLayout.LayoutParams(-1, -2));
        addView(scroll, new LinearLayout.LayoutParams(-1, -2));
    }

    /** The rows; a tap selects a window, the close button closes it and drops its row. */
    public static final class WindowList extends LinearLayout {
        /**
         * WindowEntry objects whose ids are their positions; closeItem keeps this true by
         * renumbering.
         */
        private Vector items = new Vector();
        /**
         * Row to highlight; -1 highlights none.
         */
        private int currentIndex = -1;
        private WindowListListener listener;
        private final InvalidateListener invalidateListener;

        WindowList(Context context, InvalidateListener invalidateListener) {
            super(context);
            setOrientation(VERTICAL);
            this.invalidateListener = invalidateListener;
        }

        public void setItems(Vector items) {
            // Null is treated as an empty list, so the other methods never have to test for null.
            this.items = items != null ? items : new Vector();
            rebuild();
        }

        public int getItemCount() {
            return this.items.size();
        }

        public void setCurrentIndex(int index) {
            this.currentIndex = index;
            rebuild();
        }

        public void setListener(WindowListListener listener) {
            this.listener = listener;
        }

        /** Taps row number position (as the user would). */
        public void clickItem(int position) {
            // Positions out of range are ignored, and so is every tap while no listener is set.
            if (this.listener != null && position >= 0 && position < this.items.size()) {
                this.listener.onItemClick(((WindowEntry) this.items.get(position)).getId());
            }
        }

        /** Taps the close button of row number position. */
        public void closeItem(int position) {
            if (position < 0 || position >= this.items.size()) {
                return;
            }
            WindowEntry entry = (WindowEntry) this.items.remove(position);
            // The rows after the closed window move up one index, as the windows do.
            for (int i = position; i < this.items.size(); i++) {
                WindowEntry next = (WindowEntry) this.items.get(i);
                next.setId(next.getId() - 1);
            }
            // Example: ids [0,1,2,3], current 3, close 1: the ids become [0,1,2] and current
            // becomes 2. Closing the current middle row keeps the index, which now marks the next
            // row; closing the current last row moves it back one.
            if (this.currentIndex > position || this.currentIndex >= this.items.size()) {
                this.currentIndex--;
            }
            rebuild();
            if (this.listener != null) {
                // The listener is called after rebuild, with the removed entry's id, which it kept
                // from before the renumbering.
                this.listener.onItemClose(entry.getId());
            }
        }

        private void rebuild() {
            removeAllViews();
            Context context = getContext();
            for (int i = 0; i < this.items.size(); i++) {
                // A final copy for the click listeners; the rows are rebuilt after every change,
                // so the copied position always matches the row.
                final int position = i;
                WindowEntry entry = (WindowEntry) this.items.get(i);
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(12, 8, 12, 8);
                row.setBackgroundColor(i == this.currentIndex ? Color.rgb(0xD0, 0xE4, 0xF8) : Color.TRANSPARENT);
                TextView text = new TextView(context);
                text.setTextColor(i == this.currentIndex ? Color.BLACK : unnamed.ResourceManager.getColor(43));
                // With an address the row has two lines (title, then address); without one it
                // shows only the title.
                text.setText(entry.getUrl() != null ? entry.getTitle() + "\n" + entry.getUrl() : entry.getTitle());
                row.addView(text, new LinearLayout.LayoutParams(0, -2, 1.0f));
                TextView close = new TextView(context);
                close.setText("\u00D7");
                close.setTextColor(i == this.currentIndex ? Color.DKGRAY : unnamed.ResourceManager.getColor(43));
                close.setPadding(16, 0, 8, 0);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeItem(position);
                    }
                });
                row.addView(close, new LinearLayout.LayoutParams(-2, -2));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickItem(position);
                    }
                });
                addView(row, new LinearLayout.LayoutParams(-1, -2));
            }
            // Called after every rebuild, including the one caused by an empty list.
            if (this.invalidateListener != null) {
                this.invalidateListener.onInvalidate();
            }
        }
    }
}
