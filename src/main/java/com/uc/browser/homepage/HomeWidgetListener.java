/*
 * Callbacks for changes to home widgets: single-widget events (added, removed, selected) and
 * two-widget events (replaced, moved, swapped), each passing the affected HomeWidget instances.
 */
package com.uc.browser.homepage;

import com.uc.browser.homepage.view.HomeWidget;

public abstract interface HomeWidgetListener
{
	public abstract void onWidgetAdded(HomeWidget widget);
	
	public abstract void onWidgetReplaced(HomeWidget first, HomeWidget second);
	
	public abstract void onWidgetRemoved(HomeWidget widget);
	
	public abstract void onWidgetMoved(HomeWidget first, HomeWidget second);
	
	public abstract void onWidgetSelected(HomeWidget widget);
	
	public abstract void onWidgetSwapped(HomeWidget first, HomeWidget second);
}
