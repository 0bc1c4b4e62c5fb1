/*
 * Holds a menu row's text and arrow views, kept in the row's tag.
 */
package com.uc.browser;

import android.widget.ImageView;
import android.widget.TextView;

final class MenuItemViewHolder {
	public TextView text;
	public ImageView moreButton;
}
