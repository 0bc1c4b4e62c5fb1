/*
 * Serves as both a ContextMenu and a ListView adapter for a popup list: add creates MenuItemImpl
 * entries in items, and getCount rebuilds visibleItems from the entries whose visibility is on.
 * Adapter positions, getItem and getItemId all index visibleItems, so they match only the snapshot
 * from the latest getCount, which ListView calls before asking for views. The attached
 * PopupMenuDialog is shared state: getView grows its columnWidth to the widest title,
 * updateDialogWidth sizes the list from that width, and notifyDataSetChanged shows or hides the
 * dialog. setDialog must run before any visible item is drawn, because getView reads dialog
 * without a null check.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uc.browser.tr.R;

import java.util.Iterator;
import java.util.Vector;

public final class PopupMenu extends BaseAdapter implements ContextMenu
{	
	private Context context;
	/**
	 * All added items in insertion order, visible or not; the vector is created on the first add
	 * and is null until then.
	 */
	private Vector items;
	/**
	 * Visible subset, rebuilt on every getCount call; the positions passed to the adapter methods
	 * index this vector.
	 */
	private Vector visibleItems;
	private int visibleCount;
	/**
	 * State sets for the text ColorStateList. The first row needs pressed, enabled and
	 * window-focused together; the empty second row matches any state, so it acts as the fallback.
	 */
	private int textColors[][] = {
			{android.R.attr.state_pressed, android.R.attr.state_enabled, android.R.attr.state_window_focused},
			{}
	};
	
	private PopupMenuDialog dialog;
	
	public PopupMenu(Context ctx){context = ctx;}
	
	/**
	 * Lets the next round of getView calls measure from scratch, since getView only ever raises
	 * columnWidth.
	 */
	public final void resetWidth()
	{
		dialog.columnWidth = 0;
	}
	
	public final void setDialog(PopupMenuDialog d)
	{
		dialog = d;
	}

	/**
	 * Group, item id and order all default to -1, so items added this way share item id -1 and
	 * findItem(-1) returns only the first of them.
	 */
	public final MenuItem add(int id)
	{
		return add(-1, -1, -1, id);
	}
	
	public final MenuItem add(int g, int itemId, int order, int id)
	{
		return add(g, itemId, order, context.getResources().getString(id));
	}
	
    /**
     * order is not stored, so items keep insertion order. The new item's constructor already
     * triggers one refresh through setVisible; this second refresh follows once the item has
     * joined items.
     */
    public final MenuItem add(int g, int itemId, int order, CharSequence title)
	{
		MenuItemImpl item = new MenuItemImpl(context, this, itemId);
		item.setTitle(title);
		item.groupId = g;
		
		if (items == null)
			items = new Vector();
		items.add(item);
		notifyDataSetChanged();
		
		return item;
	}
	
    public final MenuItem add(CharSequence title)
	{
		return add(-1, -1, -1, title);
	}
	
    public final int addIntentOptions(int g, int itemId, int order, ComponentName component, Intent[] intents, Intent intent, int flags, MenuItem[] items)
	{
		return 0;
	}
	
    public final SubMenu addSubMenu(int id)
	{
		return null;
	}
	
    public final SubMenu addSubMenu(int groupId, int itemId, int order, int id)
	{
		return null;
	}
	
    public final SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title)
	{
		return null;
	}
	
    public final SubMenu addSubMenu(CharSequence title)
	{
		return null;
	}
	
    /**
     * Only the adapter is notified, through super, so the dialog is neither hidden nor resized
     * here. Before the first add there is nothing to clear and nothing happens.
     */
    public final void clear()
	{
		if (items != null)
		{
			items.clear();
			super.notifyDataSetChanged();
		}
	}
	
    public final void clearHeader(){}
	
    public final void close(){}
	
	/**
	 * Linear scan that returns the first item with this id, visible or not; null if none matches
	 * or nothing was ever added.
	 */
	public final MenuItem findItem(int id)
	{
		if (items != null)
		{
			for(Iterator it = items.iterator(); it.hasNext();)
			{
				MenuItem item = (MenuItem)it.next();
				if (item.getItemId() == id)
					return item;
			}
		}

		return null;
	}
	
	/**
	 * The leading getCount refreshes visibleItems. The width is columnWidth plus a third of it, by
	 * integer division: a columnWidth of 200 gives 200 + 66 = 266 pixels.
	 */
	public final void updateDialogWidth()
	{
		getCount();
		PopupMenuDialog d = dialog;
		if (d != null)
		{
			ViewGroup.LayoutParams layout = d.listView.getLayoutParams();
			if (layout == null)
				layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.width = d.columnWidth;
			layout.width += d.columnWidth / 3;
			d.listView.setLayoutParams(layout);
		}
	}
	
	/**
	 * Has the side effect of rebuilding visibleItems and visibleCount, which the adapter methods
	 * below rely on.
	 */
	public final int getCount()
	{
		if (items != null)
		{
			if (visibleItems == null)
				visibleItems = new Vector();
			visibleItems.clear();
			visibleCount = 0;
			for(Iterator it = items.iterator(); it.hasNext();)
			{
				MenuItem item = (MenuItem)it.next();
				if (item.isVisible())
				{
					visibleCount++;
					visibleItems.add(item);
				}
			}
			return visibleCount;
		}
		else
			return 0;
	}
	
	/**
	 * Throws ArrayIndexOutOfBoundsException if pos is outside the last visible snapshot; returns
	 * null only if getCount has never run with items present.
	 */
	public final MenuItem getItem(int pos)
	{
		if (visibleItems == null)
			return null;
		else
			return (MenuItem)visibleItems.elementAt(pos);
	}
	
	public final long getItemId(int pos)
	{
		// Positions refer to the visible list, as in getItem.
		if (visibleItems == null || visibleItems.size() == 0)
			return -1L;
		else
			return ((MenuItem)visibleItems.elementAt(pos)).getItemId();
	}
	
    /**
     * Rebuilds the visible snapshot as a side effect.
     */
    public final boolean hasVisibleItems()
	{
		return getCount() > 0;
	}
	
    public final boolean isShortcutKey(int keyCode, KeyEvent event)
	{
		return false;
	}
	
    public final boolean performIdentifierAction(int id, int flags)
	{
		return false;
	}
	
    public final boolean performShortcut(int keyCode, KeyEvent event, int flags)
	{
		return false;
	}
	
    public final void removeGroup(int groupId){}
	
    public final void removeItem(int id){}
	
    public final void setGroupCheckable(int groupId, boolean checkable, boolean exclusive){}
	
    public final void setGroupEnabled(int groupId, boolean enabled){}
	
    /**
     * Each matching item's setVisible triggers its own refresh, so changing three items of a group
     * runs notifyDataSetChanged three times.
     */
    public final void setGroupVisible(int groupId, boolean visible)
	{
		if (items != null)
		{
			for(Iterator it = items.iterator(); it.hasNext();)
			{
				MenuItem item = (MenuItem)it.next();
				if (item.getGroupId() == groupId)
					item.setVisible(visible);
			}
		}
	}
	
    public final ContextMenu setHeaderIcon(int iconRes)
	{
		return this;
	}
	
    public final ContextMenu setHeaderIcon(Drawable icon)
	{
		return this;
	}
	
    public final ContextMenu setHeaderTitle(int titleRes)
	{
		return this;
	}
	
    public final ContextMenu setHeaderTitle(CharSequence title)
	{
		return this;
	}
	
    public final ContextMenu setHeaderView(View view)
	{
		return this;
	}
	
    public final void setQwertyMode(boolean isQwerty){}
	
	public final int size()
	{
		return 0;
	}
	
	/**
	 * Reuses convertView when the list recycles one; the root of the inflated layout must be a
	 * TextView or the cast fails.
	 */
	public final View getView(int pos, View convertView, ViewGroup parent)
	{
		TextView textView = (TextView)convertView;
		if (textView == null)
		{
			textView = (TextView)LayoutInflater.from(parent.getContext()).inflate(R.layout.popmenu_item, parent, false);
			textView.setBackgroundDrawable(null);
			textView.setBackgroundColor(0);
			textView.setSingleLine();
		}
		
		MenuItem item = getItem(pos);
		if (item != null)
		{
			textView.setText(item.getTitleCondensed());
			
			Drawable icon = item.getIcon();
			if (icon != null)
			{
				// The icon is a square with side menu_item_icon_width and sits above the text, in
				// the top slot of setCompoundDrawables. Alpha 90 of 255 dims disabled items.
				icon.setBounds(0, 0, (int)parent.getResources().getDimension(R.dimen.menu_item_icon_width), (int)parent.getResources().getDimension(R.dimen.menu_item_icon_width));
				if(item.isEnabled())
				{
					icon.setAlpha(255);
				}
				else
				{
					icon.setAlpha(90);
				}
				textView.setCompoundDrawables(null, icon, null, null);
			}
			else
				textView.setCompoundDrawables(null, null, null, null);
			
			// 8 and 0 are View.GONE and View.VISIBLE. Only visible rows widen columnWidth, and
			// only upward.
			if (!item.isVisible())
				textView.setVisibility(8);
			else
			{
				textView.setVisibility(0);
				int textWidth = (int)textView.getPaint().measureText(item.getTitleCondensed().toString());
				if (dialog.columnWidth < textWidth)
					dialog.columnWidth = textWidth;
			}
			
			// Colour 250 applies while the row is pressed, enabled and in a focused window;
			// otherwise the empty state set selects 249. The colours are read again on each
			// getView call, so a theme change takes effect as rows rebind.
			int colors[] = new int[] {ResourceManager.getInstance().getColor(250), ResourceManager.getInstance().getColor(249)};
			textView.setTextColor(new ColorStateList(textColors, colors));
		}
		
		return textView;
	}

    /**
     * The show-or-hide choice reads visibleItems as it stood after the last getCount;
     * updateDialogWidth then refreshes that snapshot and resizes the list.
     */
    public final void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
		if(dialog != null)
		{
			if(visibleItems != null && visibleItems.size() != 0)
			{
				dialog.show();
			}
			else
			{
				dialog.hide();
			}
			updateDialogWidth();
		}
	}
}
