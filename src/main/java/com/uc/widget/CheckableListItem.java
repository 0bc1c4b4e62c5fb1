package com.uc.widget;

/**
 * A row the list can check and uncheck (ListWidget.checkItem/uncheckItem).
 */
public abstract class CheckableListItem extends ListItem {
    public boolean checked;
}
