/*
 * Holds one menu row: an id that selects both the row text and the click action, an enabled flag
 * starting true, and whether the more arrow shows. setId changes a row's meaning in place.
 */
package com.uc.browser;

public final class MenuItemModel {
	private int id;
	/* 是否能够被点击 */
	private boolean enabled = true;
	/* 是否显示更多按钮 */
	private boolean moreVisible; 
	
	public MenuItemModel(int id, boolean moreVisible) {
	    this.moreVisible = moreVisible;
	    this.id = id;
	}
	
	public final int getId() {
		return id;
	}
	
	public final void setId(int id) {
		this.id = id;
	}
	
	public final void setEnabled(boolean e) {
		enabled = e;
	}
	
	public final boolean isMoreVisible() {
		return moreVisible;
	}
	
	public final boolean isEnabled() {
	    return enabled;
	  }
}
