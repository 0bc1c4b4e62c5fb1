/*
 * Represents a folder on the home grid whose children live in list slot 30 of the inherited
 * record, with type 0x1F marking folder records. Reads wrap each child record afresh, as a nested
 * FolderNode when its type is 0x1F and as a plain HomeWidgetData otherwise, so folders can nest.
 * Adding, inserting, removing, replacing and reordering all go through inherited list operations
 * on that same slot, and flags 0x2000 and 0x1000 split folders into the most-visited one, server
 * presets and user-made ones.
 */
package unnamed;

import com.uc.bordcast.CardFactory;

import java.util.ArrayList;

public final class FolderNode extends HomeWidgetData {
    private static final String NODE_LABEL = "Folder";

    public FolderNode() {
        super(NODE_LABEL, 0x1F);
    }

    public FolderNode(String name, String iconPath) {
        super(NODE_LABEL, 0x1F);
        setName(name);
        setIconPath(iconPath);
        setType(0);
    }

    public FolderNode(NodeRecord rec) {
        super(rec);
        // Guarantees a backing record when the superclass leaves node null, so the list operations
        // on slot 30 have something to act on.
        if (node == null) {
            node = new NodeRecord(0, NODE_LABEL, 1, 0x1F);
        }
    }

    public final HomeWidgetData getChild(int index) {
        NodeRecord rec = (NodeRecord) getNode(30, index);
        // Type 0x1F marks a nested folder, which keeps its own children list; any other type is
        // wrapped as a single widget.
        if (rec.getType() == 0x1F) {
            return new FolderNode(rec);
        }
        return new HomeWidgetData(rec);
    }

    public final ArrayList getItems() {
        int n = countList(30);
        // Every call wraps the records in new objects, so the list is a snapshot and its entries
        // are not the same instances a previous call returned.
        ArrayList list = new ArrayList();
        for (int i = 0; i < n; i++) {
            list.add(getChild(i));
        }
        return list;
    }

    public final HomeWidgetData findByHost(String name) {
        // Scans from the end, so when hosts repeat the last matching child wins.
        for (int i = countList(30) - 1; i >= 0; i--) {
            HomeWidgetData child = getChild(i);
            if (name.equals(CardFactory.getHost(child.getUrl()))) {
                return child;
            }
        }
        return null;
    }

    public final void addItem(HomeWidgetData child) {
        addToList(30, "children", child);
    }

    public final void appendChild(HomeWidgetData child) {
        addNode(30, child);
    }

    public final void clear() {
        clearList(30);
    }

    public final int getItemCount() {
        return countList(30);
    }

    public final void insertItem(HomeWidgetData child, int index) {
        insertToList(30, "children", child, index);
    }

    public final void insertChildAfter(HomeWidgetData siblingAfter, HomeWidgetData newChild) {
        insertNodeAfter(30, siblingAfter, newChild);
    }

    public final void swapItems(HomeWidgetData a, HomeWidgetData b) {
        linkNodes(a, b);
    }

    // moves the child to the target's position one neighbour at a time
    public final void reorderChild(HomeWidgetData child, HomeWidgetData afterAncestor) {
        // Nothing moves if either index is below 0 or both share a position. For a child at 1 and
        // a target at 3, the loop links children 1 and 2, then 2 and 3, re-reading each by index
        // so every step sees what the previous step left.
        int pos = indexOfNode(30, child);
        int target = indexOfNode(30, afterAncestor);
        if (pos >= 0 && target >= 0) {
            if (pos < target) {
                for (int i = pos; i < target; i++) {
                    linkNodes(getChild(i), getChild(i + 1));
                }
            } else if (pos > target) {
                for (int i = pos; i > target; i--) {
                    linkNodes(getChild(i), getChild(i - 1));
                }
            }
        }
    }

    public final void removeItem(HomeWidgetData child) {
        removeNode(30, child);
    }

    public final void replaceItem(HomeWidgetData oldChild, HomeWidgetData newChild) {
        replaceNode(30, oldChild, newChild);
    }

    /** Made by the user (not the most-visited folder, not a preset from the server). */
    public final boolean isCustom() {
        return !hasFlag(0x2000) && !hasFlag(0x1000);
    }

    /** The most-visited folder: its items stay in it, the grid gets copies. */
    public final boolean isReadOnly() {
        return hasFlag(0x2000);
    }
}
