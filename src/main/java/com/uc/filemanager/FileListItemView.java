/*
 * Row layout that can paint a mark drawable over its right edge, scaled to the row's height. It
 * registers with the resource manager when built and reloads the drawable whenever resources
 * change. setIsMark turns the mark on or off and triggers a redraw, and draw paints the mark over
 * the normal content only while the flag is set.
 */
package com.uc.filemanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;

public class FileListItemView extends RelativeLayout implements ResourceChangeListener {
    private boolean isMark = false;
    private Drawable markDrawable = null;

    public FileListItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ResourceManager.getInstance().register(this);
    }

    @Override
    public final void onResourceChanged() {
        // Reloading here keeps the mark in step with the current resources. Draw also loads it
        // lazily if it is still null.
        this.markDrawable = ResourceManager.getInstance().getDrawable(10121);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The mark is drawn after super.draw, so it sits on top of the children.
        if (this.isMark) {
            // Any exception while loading or drawing the mark is swallowed, and the base content
            // already drawn stays on screen.
            try {
                if (this.markDrawable == null) {
                    this.markDrawable = ResourceManager.getInstance().getDrawable(
                        10121);
                }
                // Scale the mark to the view's height and anchor it to the right edge.
                int height = this.markDrawable.getIntrinsicHeight();
                // Example: a 20x40 drawable in a 300x80 row scales by 80/40 = 2. That gives a
                // width of 40 and bounds (260, 0, 300, 80).
                int markHeight = this.getHeight();
                int left = this.getWidth() - (int)((float)this.markDrawable.getIntrinsicWidth()
                    * ((float)markHeight / (float)height));
                int top = 0;
                int right = this.getWidth();
                int bottom = markHeight;
                this.markDrawable.setBounds(left, top, right, bottom);
                this.markDrawable.draw(canvas);
            } catch (Exception e) {
            }
        }
    }

    public void setIsMark(boolean mark) {
        this.isMark = mark;
        // invalidate makes draw run again, so the change shows.
        this.invalidate();
    }

}
