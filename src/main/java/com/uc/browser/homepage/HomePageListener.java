package com.uc.browser.homepage;

import com.uc.browser.homepage.view.HomeWidget;
import com.uc.browser.homepage.view.ScrollTriggerView;

import unnamed.BannerMessage;

/**
 * Callbacks for home-page events: banner binding, page visibility and lifetime, widget gestures
 * and scrolling.
 */
public abstract interface HomePageListener
{
	public abstract void onItemBound(BannerMessage banner);
	
	public abstract void onItemUnbound(BannerMessage banner);
	
	public abstract void onPageShown();
	
	public abstract void onPageHidden();
	
	public abstract void onPageDestroyed();
	
	public abstract void onWidgetDragged(HomeWidget widget);
	
	public abstract void onWidgetDropped(HomeWidget widget);
	
	public abstract void onWidgetExpanded(HomeWidget widget, boolean expanded);
	
	public abstract void onWidgetLongPressed(HomeWidget widget);
	
	public abstract void onScrollTrigger(ScrollTriggerView view);
	
	/**
	 * Both arguments are bytes; the meaning of the values is set by the caller.
	 */
	public abstract void onScrollChanged(byte from, byte to);
}
