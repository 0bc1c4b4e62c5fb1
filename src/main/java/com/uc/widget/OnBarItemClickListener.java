package com.uc.widget;

/**
 * The tool bar click listener under the name BarLayout's users implement (onBarItemClick).
 */
public interface OnBarItemClickListener extends BarItemClickListener {
}
