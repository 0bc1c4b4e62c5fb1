/*
 * List adapter that draws MenuItemModel rows for MenuDialog. Each row shows the text for the
 * item's id, a text color chosen by its enabled flag, and a more arrow only when the item asks for
 * it. Row views are reused through a MenuItemViewHolder stored as each view's tag.
 */
package com.uc.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc.browser.tr.R;

import unnamed.ResourceManager;

/* 菜单列表的适配器 */
public final class MenuItemAdapter extends BaseAdapter {
	private Context context;
	private MenuItemModel[] items;
	private int layoutId;
	
	public MenuItemAdapter(Context contex, MenuItemModel[] items) {
		this.context = contex;
		this.items = items;
		this.layoutId = R.layout.menu_bar_item;
	}

	public final int getCount() {
		// A null array gives an empty list instead of failing.
		return items == null ? 0 : items.length;
	}

	public final Object getItem(int position) {
		return items[position];
	}

	public final long getItemId(int position) {
		// The row id is just its position.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup group) {
		MenuItemViewHolder holder;
		// convertView为null时加载条目布局并创建holder，通过View.setTag()缓存到条目中；
		// 否则直接取出已缓存的holder
		if (convertView == null) 
		{
			convertView = LayoutInflater.from(context).inflate(layoutId, group,	false);
			holder = new MenuItemViewHolder();
			// 获取菜单按键的文本描述
			holder.text = (TextView) convertView.findViewById(R.id.menu_item_text);
			// 获取菜单按键的更多按钮
			holder.moreButton = (ImageView) convertView.findViewById(R.id.menu_item_more_button);
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (MenuItemViewHolder) convertView.getTag();
		}
		// 获取菜单文本字符串
		String itemText = ResourceManager.getInstance().getString(items[position].getId());
		// 构建菜单按钮的文本描述
		holder.text.setText(itemText);	
		// Disabled rows keep their text but take the second color; isEnabled below also stops
		// their clicks.
		if (items[position].isEnabled()) {
		// 获取普通按键文本色值以设置文本按键的文本色
			holder.text.setTextColor(ResourceManager.getInstance().getColor(289));
		} else {
		// 从资源管理器中获取禁用按键文本色值以设置文本按键的文本色
			holder.text.setTextColor(ResourceManager.getInstance().getColor(290));
		}
		// 设置菜单按钮的更多按钮图标
		holder.moreButton.setImageDrawable(ResourceManager.getInstance().getDrawable(10197));
		// 检测是否将菜单按键的更多按钮设置为可见
		if (items[position].isMoreVisible()) {
			holder.moreButton.setVisibility(View.VISIBLE);
		} else {
			holder.moreButton.setVisibility(View.GONE);
		}
		return convertView;
	}

	public final boolean isEnabled(int position) {
		// For any position inside the array this returns the model's flag, so the list does not
		// deliver clicks for disabled rows.
		if ((items != null && position < 0) || position > items.length) 
			return true;
		return items[position].isEnabled();
	}

}
