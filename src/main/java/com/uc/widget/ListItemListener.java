package com.uc.widget;

/**
 * Events of a ListWidget row: a tap, and a long press (actionType is the row's index).
 */
public interface ListItemListener {
    void onItemClick(ListItem item);

    void onItemAction(ListItem item, int actionType);
}
