package com.uc.browser;

/**
 * Told the index of the tab a TabContainer switched to.
 */
public interface TabChangeListener {
    void onTabChanged(int index);
}
