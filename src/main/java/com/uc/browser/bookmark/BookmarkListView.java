/*
 * Keeps the ids of checked items across reloads of a list widget. checkItem and uncheckItem record
 * and drop ids, and setItems reapplies the check to new items whose id is recorded. restoreChecked
 * unchecks every listed item whose id is recorded, which also removes those ids.
 */
package com.uc.browser.bookmark;

import com.uc.widget.CheckableListItem;
import com.uc.widget.ListItem;
import com.uc.widget.ListWidget;

import java.util.ArrayList;
import java.util.Vector;

public final class BookmarkListView extends ListWidget {

	/**
	 * Holds Integer item ids, each at most once. It is null until the first check, and until then
	 * restoreChecked and the setItems pass do nothing.
	 */
	private Vector checkedIds;

	/**
	 * Unchecks every item whose id was recorded as checked
	 */
	public final void restoreChecked() {
		for (ListItem itemHolder : (ArrayList<ListItem>) this.items) {
            if (checkedIds != null && checkedIds.contains(itemHolder.getItemId())) {
                if ((itemHolder instanceof CheckableListItem)) {
                	CheckableListItem item = (CheckableListItem) itemHolder;
                    uncheckItem(item);
                }
            }
        }
	}
	
	@Override
	public final void checkItem(CheckableListItem itemHolder) {
		if (checkedIds == null) {
			checkedIds = new Vector();
		}
		// The int id is boxed, so contains compares by value, and a second check of the same id
		// adds nothing.
		if (!checkedIds.contains(itemHolder.getItemId())) {
			checkedIds.add(Integer.valueOf(itemHolder.getItemId()));
		}
		super.checkItem(itemHolder);
	}
	
	@Override
	public final void setItems(Vector items) {
		super.setItems(items);
		if (items != null) {
	        ArrayList<ListItem> list = new ArrayList<ListItem>(items);
	        for (ListItem itemHolder : list) {
	            if (checkedIds != null && checkedIds.contains(itemHolder.getItemId())) {
	                if ((itemHolder instanceof CheckableListItem)) {
	                	CheckableListItem item = (CheckableListItem) itemHolder;
	                    applyChecked(item);
	                }
	            }
	        }
		}
		updateLayout();
	}
	
	@Override
	public final void uncheckItem(CheckableListItem itemHolder) {
		if (checkedIds != null) {
			checkedIds.removeElement(itemHolder.getItemId());
		}
		super.uncheckItem(itemHolder);
	}
}
