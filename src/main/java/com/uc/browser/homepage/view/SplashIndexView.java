/*
 * A row of page-indicator dots: setPageState rebuilds the dots when the page count changes and
 * records the current page, updateDots gives the current dot drawable 10062 and the others 10061,
 * and advance moves the current page one step with wrap-around.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;

public class SplashIndexView extends LinearLayout implements ResourceChangeListener {
    private int count;

    private int current;

    private Context context;

    /**
     * One ImageView per page, in display order.
     */
    private ArrayList dots = new ArrayList();

    public SplashIndexView(Context context) {
        super(context);
        this.context = context;
        ResourceManager.getInstance().register(this);
    }

    /**
     * Wraps at both ends: with count 3, forward from 2 gives 0 and back from 0 gives 2. It only
     * changes the index; the dots are redrawn by updateDots.
     */
    public final int advance(boolean selected) {
        if (selected) {
            current++;
            if (current >= count) {
                current = 0;
            }
        } else {
            current--;
            if (current < 0) {
                current = count - 1;
            }
        }
        return current;
    }

    @Override
    public final void applyTheme() {
        updateDots();
    }

    public final void setPageState(int count, int current) {
        // Dots are recreated only when the count differs, each with 5-pixel side margins; the same
        // count reuses them.
        if (count != this.count) {
            dots.clear();
            
            removeAllViews();
            for (int i = 0; i < count; i++) {
                ImageView dot = new ImageView(context);
                LayoutParams layoutParams = new LayoutParams(-2, -2);
                layoutParams.leftMargin = 5;
                layoutParams.rightMargin = 5;
                addView(dot, layoutParams);
                dots.add(dot);
            }
        }
        this.count = count;
        // current is stored as given; a value outside 0 to count-1 leaves every dot unselected.
        this.current = current;
        updateDots();
    }

    public final void updateDots() {
        int size = dots.size();
        for (int i = 0; i < size; i++) {
            ImageView dot = (ImageView) dots.get(i);
            if (i == current) {
                dot.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10062));
            } else {
                dot.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10061));
            }
        }
    }
}
