/*
 * Anchor provider that returns the same Point object given at construction on every call.
 */
package com.uc.browser.bookmark;

import android.graphics.Point;

import unnamed.AnchorProvider;

/**
 * Provides a fixed anchor point.
 */
final class PointHolder implements AnchorProvider {
	
	private Point position;
	
	PointHolder(Point anchor) {
		this.position = anchor;
	}
	
	@Override
	public Point getAnchorPoint() {
		return position;
	}
}
