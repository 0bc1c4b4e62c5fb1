/*
 * A custom-drawn tab bar whose selected tab's content is painted and driven below it. Each TabItem
 * has text, an id and a content object; setTabData and addTab supply them, and setTabData and
 * onLayout size each content to the area under the bar. draw paints the background offset by
 * tabHeight, then the bar drawable, the labels in equal-width columns and a strip under the
 * selected tab, and finally clips and hands off to the selected content. Touches on the bar choose
 * a tab by x position. Other touches, and all key events, go to the selected content, and a change
 * of selection notifies the TabChangeListener.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.uc.browser.tr.R;
import com.uc.widget.Repaintable;

import unnamed.StatsLogger;

public class TabContainer extends View implements Repaintable {

	private int defaultTextColor;

	private TabChangeListener tabChangeListener;

	private Drawable defaultDrawable;
	private Drawable leftBottomDrawable;
	private Drawable rightBottomDrawable;

	private int tabHeight;

	private int slideBarWidth;

	private int selectedTextColor;

	private TabItem tabs[];

	/**
	 * Stays -1 until a tab is selected; draw, key handling and touches below the bar all index
	 * tabs with it, so a selection must be set first.
	 */
	private int selectedIndex = -1;

	public TabContainer(Context context) {
		super(context);
		loadDimensions();
	}

	public TabContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		loadDimensions();
	}
	
	public void loadDimensions() {
		// Dimensions load only while no default drawable is set; once setTabDefaultDrawable has
		// been called, later calls do nothing.
		if (defaultDrawable == null) {
			tabHeight = (int) getResources().getDimension(R.dimen.bookmark_tab_height);
			slideBarWidth = (int) getResources().getDimension(R.dimen.bookmark_tab_slide_bar_width);
			getResources().getDimension(R.dimen.bookmark_tab_width);
			stripHeight = (int) getResources().getDimension(R.dimen.bookmark_strip_height);
			tabFontSize = (int) getResources().getDimension(R.dimen.bookmark_tabfont);
		}
	}

	public void setSelectedIndex(int index) {
		// Selecting the same index again neither redraws nor notifies the listener.
		if (selectedIndex != index) {
			int oldIndex = selectedIndex;
			selectedIndex = index;
			invalidate();

			if (tabChangeListener != null) {
				tabChangeListener.onTabChanged(index);
			}
		}
	}

	/**
	 * add tab to the front of the container
	 */
	public final void addTab(TabItem tabItem) {
		// The new item goes in at index 0 and every existing tab moves right by one, while
		// selectedIndex stays the same. Example: tabs [A, B] with B selected (index 1) become [C,
		// A, B], and index 1 now selects A.
		TabItem[] newTabs = new TabItem[tabs.length + 1];
		newTabs[0] = tabItem;
		for (int i = 0; i < tabs.length; i++) {
			newTabs[i + 1] = tabs[i];
		}
		setTabData(newTabs);
	}

	/**
	 * get tabId from tab container
	 */
	public final int getTabIdAt(int index) {
		TabItem item = null;
		// Returns -1 when there are no tabs, when index is at or past the end, or when the slot is
		// null.
		if (tabs != null && index < tabs.length) {
			item = tabs[index];
		}
		return item == null ? -1 : item.id;
	}

	@Override
	public final void repaint() {
		invalidate();
	}

	public final TabItem[] getTabs() {
		return this.tabs;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		if (ev.getAction() == KeyEvent.ACTION_DOWN) {
			switch (ev.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// At either end the same index is selected again, which setSelectedIndex ignores,
				// so the selection stays within the tabs.
				if (selectedIndex == 0) {
					setSelectedIndex(0);
				} else {
					setSelectedIndex(selectedIndex - 1);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (selectedIndex == tabs.length - 1) {
					setSelectedIndex(tabs.length - 1);
				} else {
					setSelectedIndex(selectedIndex + 1);
				}
				break;
			}
		}

		// Every key event, including key-up and keys other than left and right, is passed to the
		// selected content, and its result is returned.
		return tabs[selectedIndex].content.handleKeyEvent(ev);
	}

	private int tabFontSize;

	private int stripHeight;
	private int textOffset = -2;
	private int textPaddingLeft = 3;

	/**
	 * Draw tab.
	 */
	@Override
	public void draw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();


		canvas.save();
		// The background is shifted down by tabHeight and sized to height minus tabHeight, so it
		// covers only the content area.
		canvas.translate(0, tabHeight);
		// content
		Drawable bg = getBackground();
		if (bg != null) {
			bg.setBounds(new Rect(0, 0, getWidth(), getHeight() - tabHeight));
			bg.draw(canvas);
		}
		canvas.restore();

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// draw tab begin
		int tabWidth = width / tabs.length;
		canvas.translate(0, 0);
		if (defaultDrawable != null) {
			Drawable drawable = defaultDrawable;
			// draw [tab bar]
			drawable.setBounds(0, 0, width, tabHeight);
			drawable.draw(canvas);
		}
		
		for (int i = 0; i < tabs.length; i++) {
			canvas.save();
			canvas.translate(tabWidth * i, 0);
			paint.setTextSize(tabFontSize);
			// Centres the label in its column. Example: tabWidth 240, text width 60, padding 3 and
			// offset -2 give dx = 87.5, and the text is drawn at x = 90.5. The baseline is at
			// (tabHeight + tabFontSize) / 2.
			float dx = (tabWidth - paint.measureText(tabs[i].text) - textPaddingLeft + textOffset) / 2;
			paint.setColor(i == selectedIndex ? selectedTextColor : defaultTextColor);
			canvas.drawText(tabs[i].text, dx + textPaddingLeft, (tabHeight + tabFontSize) / 2, paint);
			paint.setAlpha(255);
			canvas.restore();
		}
		
		// draw strip
		if (selectedIndex == 0) {
			if (leftBottomDrawable != null) {
				// (tabWidth / 2 - slideBarWidth) * 2 + slideBarWidth equals tabWidth -
				// slideBarWidth, so for tab 0 this gives the same span as the other branch.
				// Example: tabWidth 240 and slideBarWidth 10 span x 10 to 230, drawn from 1.5 to
				// 0.5 strip heights above the bar bottom.
				leftBottomDrawable.setBounds(slideBarWidth, tabHeight - stripHeight * 3 / 2, (int) ((tabWidth / 2.0 - slideBarWidth) * 2.0) + slideBarWidth, tabHeight - stripHeight / 2);
				leftBottomDrawable.draw(canvas);
			}
		}
		else {
			if (rightBottomDrawable != null) {
				rightBottomDrawable.setBounds(selectedIndex * tabWidth + slideBarWidth, tabHeight - stripHeight * 3 / 2, (selectedIndex + 1) * tabWidth - slideBarWidth,
						tabHeight - stripHeight / 2);
				rightBottomDrawable.draw(canvas);
			}
		}

		// draw tab end

		// draw content
		canvas.translate(0, tabHeight);
		// The translations build on each other, so the content draws at y = tabHeight, and the
		// clip keeps it out of the tab bar.
		canvas.clipRect(0, 0, width, height - tabHeight);
		tabs[selectedIndex].content.drawContent(canvas);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		TabItem items[] = tabs;
		for (TabItem item : items) {
			// Sizes the content without padding here, while setTabData uses the full width and
			// height, so the sizes differ until the next layout.
			item.content.setSize(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - tabHeight - getPaddingBottom() - getPaddingTop());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		boolean handled = true;
		int action = evt.getAction();

		// A y exactly equal to tabHeight still counts as the bar.
		if (evt.getY() <= tabHeight) {
			if (action == MotionEvent.ACTION_DOWN) {
				int x = (int) evt.getX();
				int y = (int) evt.getY();
				int tabCount = tabs.length;
				// Maps x to a column. Example: x 300 with 2 tabs on a width of 480 gives 600 / 480
				// = 1.
				int index = (int) (evt.getX() * tabCount / getWidth());
				setSelectedIndex(index);
				int tabId = getTabIdAt(index);
				// Tab ids 1 and 2 each log their own action; other ids log nothing.
				if (tabId == 1) {
					StatsLogger.logAction("bh01");
				} else if (tabId == 2) {
					StatsLogger.logAction("bh02");
				}
			}
		} else {
			int x = (int) evt.getX();
			int y = (int) evt.getY();
			// The action is narrowed to a byte, and y is shifted into the content's coordinates.
			handled = tabs[selectedIndex].content.handleTouch((byte) action, x, y - tabHeight);
		}

		return handled;
	}

	public void setLeftBottom(Drawable leftBottomDrawable) {
		this.leftBottomDrawable = leftBottomDrawable;
	}

	public void setOnTabChangedListener(TabChangeListener listener) {
		tabChangeListener = listener;
	}

	public void setRightBottom(Drawable rightBottomDrawable) {
		this.rightBottomDrawable = rightBottomDrawable;
	}

	public void setTabBGColor(int colorId) {
	}

	/**
	 * Set the data of the tabs to show in the page.
	 */
	public void setTabData(TabItem[] tabs) {
		this.tabs = tabs;

		TabItem[] items = tabs;
		for (TabItem item : items) {
			item.content.setSize(getWidth(), getHeight() - tabHeight);
		}
	}

	public void setTabDefaultDrawable(Drawable defaultDrawable) {
		this.defaultDrawable = defaultDrawable;
	}

	public void setTabDefaultTextColor(int defaultTextColor) {
		this.defaultTextColor = defaultTextColor;
	}

	public void setTabSelectedDrawable(Drawable selectedDrawable) {
	}

	public void setTabSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
	}

	public void setTabStripDrawable(Drawable stripDrawable) {
	}
}
