package com.uc.browser;

import com.uc.widget.ListWidget;
import com.uc.widget.Repaintable;

/**
 * One tab of a TabContainer: its id, label and the list drawn as its content (repainted
 * through owner).
 */
public class TabItem {
    public final int id;
    public final String text;
    public final ListWidget content;

    public TabItem(int id, String text, ListWidget content, Repaintable owner) {
        this.id = id;
        this.text = text;
        this.content = content;
        content.setOwner(owner);
    }

    public final int getId() {
        return id;
    }
}
