package com.uc.widget;

/**
 * Told which item of a tool bar was tapped.
 */
public interface BarItemClickListener {
    void onBarItemClick(int flag);
}
