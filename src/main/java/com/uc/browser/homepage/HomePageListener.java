package com.uc.browser.homepage;

import com.uc.browser.homepage.view.HomeWidget;
import com.uc.browser.homepage.view.ScrollTriggerView;

import unnamed.BannerMessage;

/**
 * Callbacks for home-page events: banner taps, the edit bar buttons, the card notice, the
 * speed-dial toggle, folder drags and scrolling.
 */
public abstract interface HomePageListener
{
	public abstract void onAddClick(BannerMessage banner);
	
	public abstract void onRemoveClick(BannerMessage banner);
	
	public abstract void onEditClick();
	
	public abstract void onSettingsClick();
	
	public abstract void onNightModeToggle();
	
	public abstract void onWidgetDragged(HomeWidget widget);
	
	public abstract void onDoneClick(HomeWidget widget);
	
	public abstract void onWidgetExpanded(HomeWidget widget, boolean expanded);
	
	public abstract void onDeleteClick(HomeWidget widget);
	
	public abstract void onScrollTrigger(ScrollTriggerView view);
	
	/**
	 * Both arguments are bytes; the meaning of the values is set by the caller.
	 */
	public abstract void onScrollChanged(byte from, byte to);
}
