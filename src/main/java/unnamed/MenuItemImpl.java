/*
 * Implements Android's MenuItem as plain state for PopupMenu: a title, an icon, enabled, visible
 * and checked flags, and a group id that PopupMenu.add fills in directly. Shortcuts, intents,
 * submenus, ordering and click listeners are accepted and dropped; their getters return 0, null or
 * false. Each visibility change is pushed straight to the owning PopupMenu, so its list and dialog
 * refresh.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

public final class MenuItemImpl implements MenuItem
{
	private Resources resources;
	private int itemId;
	private String title;
	private Drawable icon;
	private PopupMenu menu;
	private boolean enabled;
	private boolean visible;
	private boolean checked;
	/**
	 * Package-private so PopupMenu.add can set it after construction; it stays 0 for items built
	 * any other way.
	 */
	int groupId;
	
	/**
	 * The Menu must be a PopupMenu or the cast throws ClassCastException. The menu has to be
	 * assigned before setVisible(true), because setVisible calls menu.notifyDataSetChanged; every
	 * new item therefore triggers one adapter refresh before it has a title.
	 */
	public MenuItemImpl(Context ctx, Menu m, int id)
	{
		resources = ctx.getResources();
		itemId = id;
		menu = (PopupMenu)m;
		setEnabled(true);
		setVisible(true);
	}
	
	public final char getAlphabeticShortcut()
	{
		return 0;
	}
	
	public final int getGroupId()
	{
		return groupId;
	}
	
	public final Drawable getIcon()
	{
		return icon;
	}
	
	public final Intent getIntent()
	{
		return null;
	}
	
	public final int getItemId()
	{
		return itemId;
	}
	
	public final ContextMenu.ContextMenuInfo getMenuInfo()
	{
		return null;
	}
	
	public final char getNumericShortcut()
	{
		return 0;
	}
	
	public final int getOrder()
	{
		return 0;
	}
	
	public final SubMenu getSubMenu()
	{
		return null;
	}
	
	public final CharSequence getTitle()
	{
		return title;
	}
	
	/**
	 * Shares the single title field, so the condensed and full titles are always equal.
	 */
	public final CharSequence getTitleCondensed()
	{
		return title;
	}
	
	public final boolean hasSubMenu()
	{
		return false;
	}
	
	/**
	 * Reports false even though setChecked stores a value that isChecked returns.
	 */
	public final boolean isCheckable()
	{
		return false;
	}
	
	public final boolean isChecked()
	{
		return checked;
	}
	
	public final boolean isEnabled()
	{
		return enabled;
	}
	
	public final boolean isVisible()
	{
		return visible;
	}
	
	public final MenuItem setAlphabeticShortcut(char c)
	{
		return this;
	}
	
	public final MenuItem setCheckable(boolean b)
	{
		return this;
	}
	
	public final MenuItem setChecked(boolean b)
	{
		checked = b;
		return this;
	}
	
	public final MenuItem setEnabled(boolean e)
	{
		enabled = e;
		return this;
	}
	
	/**
	 * Any exception from the resource lookup, such as an unknown id, is swallowed and the previous
	 * icon is kept.
	 */
	public final MenuItem setIcon(int id)
	{
		try
		{
			icon = resources.getDrawable(id);
		}
		catch(Exception e){}
		
		return this;
	}
	
	public final MenuItem setIcon(Drawable i)
	{
		icon = i;
		return this;
	}
	
	public final MenuItem setIntent(Intent i)
	{
		return this;
	}
	
	public final MenuItem setNumericShortcut(char c)
	{
		return this;
	}
	
	public final MenuItem setOnMenuItemClickListener(android.view.MenuItem.OnMenuItemClickListener o)
	{
		return this;
	}
	
	public final MenuItem setShortcut(char c1, char c2)
	{
		return this;
	}
	
	/**
	 * Unlike setIcon(int), a missing resource id here propagates as Resources.NotFoundException.
	 */
	public final MenuItem setTitle(int id)
	{
		title = resources.getString(id);
		return this;
	}
	
	/**
	 * A null title is ignored, leaving the earlier title in place.
	 */
	public final MenuItem setTitle(CharSequence t)
	{
		if (t != null)
			title = t.toString();
		return this;
	}
	
	/**
	 * Writes the same field as setTitle, so it replaces the full title too.
	 */
	public final MenuItem setTitleCondensed(CharSequence t1)
	{
		if (t1 != null)
			title = t1.toString();
		return this;
	}
	
	/**
	 * Every call, even one that repeats the current value, refreshes the owning PopupMenu, which
	 * may show or hide its dialog.
	 */
	public final MenuItem setVisible(boolean e)
	{
		visible = e;
		menu.notifyDataSetChanged();
		return this;
	}

	// MenuItem methods without a default on current Android; action views are not used here.
	public final void setShowAsAction(int actionEnum) {}
	public final MenuItem setShowAsActionFlags(int actionEnum) { return this; }
	public final MenuItem setActionView(android.view.View view) { return this; }
	public final MenuItem setActionView(int resId) { return this; }
	public final android.view.View getActionView() { return null; }
	public final MenuItem setActionProvider(android.view.ActionProvider actionProvider) { return this; }
	public final android.view.ActionProvider getActionProvider() { return null; }
	public final boolean expandActionView() { return false; }
	public final boolean collapseActionView() { return false; }
	public final boolean isActionViewExpanded() { return false; }
	public final MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener listener) { return this; }
}
