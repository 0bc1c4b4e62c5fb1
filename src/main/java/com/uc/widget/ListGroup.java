package com.uc.widget;

import java.util.Vector;

/**
 * A row with child rows, shown under it while it is checked (expanded).
 */
public abstract class ListGroup extends CheckableListItem {
    public boolean expanded;
    protected Vector children = new Vector();

    public void setChildren(Vector children) {
        this.children = children == null ? new Vector() : children;
        if (list != null) {
            list.updateLayout();
        }
    }

    public Vector getChildren() {
        return children;
    }
}
