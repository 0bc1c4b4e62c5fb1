/*
 * Shows bookmarks and history as two tabs, each a BookmarkListView, and turns list events into
 * BookmarkListener calls. init builds both lists, registers for theme changes, applies the theme
 * through onResourceChanged, then adds the tabs and selects the first one. Every tab selection
 * reloads that tab's data: bookmarks as folders followed by root-level bookmarks, and history as
 * today, yesterday and older sections. Item views come from a BookmarkViewPool built with this
 * container, and each reload returns the previous views to it first.
 */
package com.uc.browser.bookmark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.uc.browser.TabContainer;
import com.uc.browser.TabItem;
import com.uc.browser.tr.R;
import com.uc.widget.CheckableListItem;
import com.uc.widget.ListItem;
import com.uc.widget.ListItemListener;
import com.uc.widget.ListWidget;

import java.util.ArrayList;
import java.util.Vector;

import unnamed.BookmarkItem;
import unnamed.BrowserBridge;
import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;
import unnamed.UserHistory;

public class BookmarkTabContainer extends TabContainer implements ListItemListener, ResourceChangeListener {
	
    BookmarkViewPool listFactory = new BookmarkViewPool(this);
	private ListWidget bookmarkList, historyList;

	/**
	 * Filled by onResourceChanged and refilled on every theme change; most sizes come from
	 * getDimension in pixels, cast to int so any fraction is dropped.
	 */
	int filePaddingLeft;
	int subfilePaddingLeft;
	int textImageGap;
	int textPaddingRight;
	int folderFontSize;
	int webNameFontSize;
	int webUrlFontSize;
	int noTipFontSize;
	int noTipSubFontSize;
	int colorItemText; 
	int colorItemSelected;
	int colorItemDefault; 
	int colorFolderText; 
	int colorFolderSelected;
	int colorFolderDefault; 
	int colorSeparator;
	int colorBorder;
	int colorShadow;
    Bitmap folderIcon;
    Bitmap bookmarkIcon;
    Bitmap sourceArrowIcon;
    Bitmap arrowIcon;
    Bitmap historyIcon;
    Bitmap visitedIcon;

    BookmarkUtils rootFolder;

    private Drawable selectionDrawable, focusDrawable, tabImageDrawable;
    private Bitmap leftBottomIcon, rightBottomIcon;
	
	/**
	 * Passed to each history section when it is built, so a change takes effect at the next
	 * loadHistory.
	 */
	private boolean historyNeedStar = true;

	public BookmarkTabContainer(Context context) {
		super(context);
		init();
	}

	public BookmarkTabContainer(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init();
	}

	// Shortens the text to fit the given width, ending it with an ellipsis
	static String ellipsize(String text, int width, Paint paint) {
		return text != null && text.length() != 0
				? TextUtils.ellipsize(text, new TextPaint(paint), width, TextUtils.TruncateAt.END).toString() : "";
	}
	
	private void init() {
		// Both lists are BookmarkListView so that checked ids survive reloads; loadBookmarks and
		// refreshLists cast to that type.
		bookmarkList = new BookmarkListView();
		historyList = new BookmarkListView();
		
		ResourceManager.getInstance().addListener(this);

		// Runs before setTabData, so the setSelectedIndex inside it relies on the guard against a
		// null or too short tab array; the setSelectedIndex(0) below loads the first tab once the
		// tabs exist.
		onResourceChanged();

		// tab id 1 shows the bookmarks, tab id 2 the history
		TabItem[] tabs = new TabItem[] {
		    new TabItem(1, ResourceManager.getInstance().getString(23), bookmarkList, this),
		    new TabItem(2, ResourceManager.getInstance().getString(298), historyList, this) };
		setTabData(tabs);
		requestLayout();
		setSelectedIndex(0);
	}
	
	@Override
	public final void onResourceChanged() {
		ResourceManager rm = ResourceManager.getInstance();
		setBackgroundColor(0);
		setLeftBottom(rm.getDrawable(10200));
		setRightBottom(rm.getDrawable(10200));
		setTabDefaultTextColor(ResourceManager.getColor(178));
		setTabSelectedTextColor(ResourceManager.getColor(177));

		rm = ResourceManager.getInstance();
		filePaddingLeft = (int) getResources().getDimension(R.dimen.bookmark_file_padding_left);
		getResources().getDimension(R.dimen.bookmark_file_padding_right);
		subfilePaddingLeft = (int) getResources().getDimension(R.dimen.bookmark_subfile_padding_left);
		textImageGap = (int) getResources().getDimension(R.dimen.bookmark_text_image_gap);
		textPaddingRight = rm.getDimensionPixels(R.dimen.bookmark_text_padding_right);
		folderFontSize = (int) getResources().getDimension(R.dimen.bookmark_folder_font);
		webNameFontSize = (int) getResources().getDimension(R.dimen.bookmark_webname_font);
		webUrlFontSize = (int) getResources().getDimension(R.dimen.bookmark_weburl_font);
        noTipFontSize = (int) getResources().getDimension(R.dimen.bookmark_notip_font);
        noTipSubFontSize = (int) getResources().getDimension(R.dimen.bookmark_notip_font);
		colorItemText = ResourceManager.getColor(183);
		colorFolderText = ResourceManager.getColor(37);
		colorItemSelected = ResourceManager.getColor(184);
		colorFolderSelected = ResourceManager.getColor(36);
		colorItemDefault = ResourceManager.getColor(185);
		colorFolderDefault = ResourceManager.getColor(39);
		ResourceManager.getColor(186);
		colorSeparator = ResourceManager.getColor(187);
		colorBorder = ResourceManager.getColor(32);
		colorShadow = ResourceManager.getColor(32);

		rm = ResourceManager.getInstance();
		folderIcon = rm.getBitmap(10023);
		bookmarkIcon = rm.getBitmap(10019);
		sourceArrowIcon = rm.getBitmap(10014);
		
		Matrix mMatrix = new Matrix();
		mMatrix.postRotate(90);
		// A new bitmap turned 90 degrees from the themed arrow, with filtering on; it is rebuilt
		// on each theme change.
		arrowIcon = Bitmap.createBitmap(sourceArrowIcon, 0, 0, sourceArrowIcon.getWidth(),
				sourceArrowIcon.getHeight(), mMatrix, true);
		historyIcon = rm.getBitmap(10022);
		visitedIcon = rm.getBitmap(10021);
		
		leftBottomIcon = rm.getBitmap(10206);
		rightBottomIcon = rm.getBitmap(10207);

        // Focus and selection share one color but get separate ColorDrawable instances.
        int selectionColor = ResourceManager.getColor(38);
        selectionDrawable = new ColorDrawable(selectionColor);
        focusDrawable = new ColorDrawable(selectionColor);
        tabImageDrawable = rm.getDrawable(10257);
		
		bookmarkList.setListBackground(new ColorDrawable(ResourceManager.getColor(35)));
		bookmarkList.setItemStateDrawables(new Drawable[] { null, null, focusDrawable, selectionDrawable });
		bookmarkList.setDividerDrawables(new Drawable[] { null, null, new SeparatorDrawable(colorSeparator, 0) }, new int[] { 0, 0, 1 });
		bookmarkList.setItemListener(this);
		bookmarkList.setItemHeight(rm.getDimensionPixels(R.dimen.bookmark_item_height));
		// show empty hint
		bookmarkList.setEmptyView(new BookmarkEmptyView(this, ResourceManager.getInstance().getString(387), null, leftBottomIcon));
		bookmarkList.setScrollbarDrawable(rm.getDrawable(10276));
		bookmarkList.setScrollbarSize(rm.getDimensionPixels(R.dimen.list_scrollbar_size));
		
		historyList.setListBackground(new ColorDrawable(ResourceManager.getColor(35)));
		historyList.setItemStateDrawables(new Drawable[] { null, null, focusDrawable, selectionDrawable });
		historyList.setDividerDrawables(new Drawable[] { null, null, new SeparatorDrawable(colorSeparator, 0) }, new int[] { 0, 0, 1 });
		historyList.setListBackground(new ColorDrawable(ResourceManager.getColor(35)));
		historyList.setItemListener(this);
		historyList.setItemHeight(rm.getDimensionPixels(R.dimen.bookmark_item_height));
		// show empty hint
		String historyNoTip = ResourceManager.getInstance().getString(391);
		String historyNoTipSub = ResourceManager.getInstance().getString(392);
		// Unlike the bookmark list's empty view, this one gets a second line of text and the right
		// corner bitmap.
		historyList.setEmptyView(new BookmarkEmptyView(this, historyNoTip, historyNoTipSub, rightBottomIcon));
		historyList.setScrollbarDrawable(rm.getDrawable(10276));
		historyList.setScrollbarSize(rm.getDimensionPixels(R.dimen.list_scrollbar_size));

		ResourceManager.getInstance();
		// Reselects the first tab after a theme change, which reloads its items.
		setSelectedIndex(0);
	}

	@Override
	public final void setSelectedIndex(int index) {
		// The base class switches the tab first; then the chosen tab's data is reloaded, so every
		// switch rereads the store.
		super.setSelectedIndex(index);
		TabItem[] tabs = getTabs();
		
		// Skips reloading when no tabs are set yet or index is past the end; an unknown tab id
		// only repaints.
		if (tabs != null && tabs.length >= index + 1) {
			int tabId = tabs[index].getId();
			if (tabId == 1) {
                setTabSelectedDrawable(null);
                setTabDefaultDrawable(tabImageDrawable);
                loadBookmarks();
			} else if (tabId == 2) {
                setTabSelectedDrawable(null);
                setTabDefaultDrawable(tabImageDrawable);
                loadHistory();
			} else {
				invalidate();
			}
		}
	}

	BookmarkListener bookmarkListener;
	
	@Override
	public final void onItemClick(ListItem holder) {
		if (bookmarkListener != null) {
		    // Precondition: clicked items are BookmarkNodeHolder views, or the cast throws. The
		    // node they hold is what the listener receives.
		    BookmarkNodeHolder bookmarkHolder = (BookmarkNodeHolder) holder;
		    BookmarkListener bookmarkListener2 = bookmarkListener;
			BookmarkItem item = bookmarkHolder.getNode();
			getTabIdAt(getSelectedIndex());
            bookmarkListener2.onBookmarkClick(item);
		}
	}

	@Override
	public final void onItemAction(ListItem itemHolder, int actionType) {
		// On the history tab, a checkable item's action clears the focus and toggles the item's
		// check through historyList, which records or drops its id. Any other action goes to the
		// listener with the selected tab's id (1 or 2) as targetIndex.
		if (itemHolder instanceof CheckableListItem && getTabIdAt(getSelectedIndex()) == 2) {
			historyList.setFocusIndex(-1);
			CheckableListItem item = (CheckableListItem) itemHolder;
			if (item.checked) {
				historyList.uncheckItem(item);
			} else {
				historyList.checkItem(item);
			}
		} else if (bookmarkListener != null) {
		    BookmarkNodeHolder bookmarkHolder = (BookmarkNodeHolder) itemHolder;
		    bookmarkListener.onBookmarkMove(bookmarkHolder.getNode(), getTabIdAt(getSelectedIndex()), actionType);
		}
	}
	
	public final void loadBookmarks() {
		// Returns the current items to the pool before new ones are obtained.
		listFactory.recycle(bookmarkList.getItems());

		rootFolder = BrowserBridge.getInstance().getBookmarkUtils();
		Vector items = new Vector();
		
		// Folders come first, each tagged with its store id so its checked state can be matched
		// after reloads; root-level bookmarks follow in the order getBookmarks(null) gives.
		ArrayList rootBookmarks = BrowserBridge.getInstance().getFolders();
		if (rootBookmarks != null) {
	        for (BookmarkItem bookmark : (ArrayList<BookmarkItem>) rootBookmarks) {
				BookmarkFolderView folder = listFactory.obtainFolder(bookmark);
				folder.setItemId(bookmark.getId());
				items.add(folder);
	        }
		}
		
		ArrayList bookmarks = BrowserBridge.getInstance().getBookmarks((BookmarkItem) null);
        if (bookmarks != null) {
	        for (BookmarkItem bookmark : (ArrayList<BookmarkItem>) bookmarks) {
				items.add(listFactory.obtainItem(bookmark));
	        }
        }

        // setItems reapplies the recorded checks, and the restoreChecked call below then unchecks
        // those items and clears their ids.
        bookmarkList.setItems(items);
		bookmarkList.setFocusIndex(-1);
		invalidate();
		((BookmarkListView) bookmarkList).restoreChecked();
	}

	public final void refreshLists() {
		((BookmarkListView) bookmarkList).restoreChecked();
		((BookmarkListView) historyList).restoreChecked();
		historyList.refresh();
	}
	
	/**
	 * Groups the history into today, yesterday and older sections. Day starts are local midnights.
	 */
	public final void loadHistory() {
	    // Recycles the old section views before building new ones.
	    listFactory.recycle(historyList.getItems());
		ArrayList historyEntries = UserHistory.getInstance().getEntries();
		Vector items = new Vector();
		
        if (historyEntries != null) {
            Vector todayEntries = new Vector();
            Vector yesterdayEntries = new Vector();
            Vector olderEntries = new Vector();

            for (BookmarkItem entry : (ArrayList<BookmarkItem>) historyEntries) {
                // now is recomputed for each entry, so the day boundary follows the clock during
                // the loop. Example in a zone at +2 hours: at 10:30 local time, (now + offset)
                // modulo 86,400,000 is 37,800,000 ms, so now moves back 10.5 hours to local
                // midnight.
                long now = System.currentTimeMillis();
                // Rounds down to the local midnight of today. An entry at exactly the start of
                // yesterday counts as yesterday.
                now -= (now + java.util.TimeZone.getDefault().getOffset(now)) % (1000 * 3600 * 24);
                
    			int type = 0;
    		    // Entries at or after local midnight, including any stamped in the future, go to
    		    // today. The yesterday window is the 86,400,000 ms before midnight, and everything
    		    // earlier is older.
    		    if (entry.getTime() >= now) {
    		        type = 0;
    		    } else if (entry.getTime() >= (now - (1000 * 3600 * 24)) && entry.getTime() < now) {
    		        type = 1;
    		    } else {
    		        type = 2;
    		    }

    			switch(type) {
    			case 1:
    				yesterdayEntries.add(entry);
    				break;
    			case 2:
    				olderEntries.add(entry);
    				break;
    			default:
    				todayEntries.add(entry);
    				break;
    			}
            }
            
            // When any entries exist, all three sections are added, even empty ones, and the fixed
            // ids 4097 to 4099 let checked sections be matched across reloads. With no entries,
            // the list gets no items.
            if (historyEntries != null && historyEntries.size() > 0) {
                BookmarkSectionView section = listFactory.obtainSection(0, todayEntries, historyNeedStar);
				section.setItemId(4097);
	            items.add(section);
	            section = listFactory.obtainSection(1, yesterdayEntries, historyNeedStar);
				section.setItemId(4098);
	            items.add(section);
	            section = listFactory.obtainSection(2, olderEntries, historyNeedStar);
				section.setItemId(4099);
	            items.add(section);
            }
        }
        
		historyList.setItems(items);
		historyList.setFocusIndex(-1);
		invalidate();
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
		// Every touch on the container is reported before normal handling, and the base class's
		// result is returned unchanged.
		if (bookmarkListener != null) {
			bookmarkListener.onContainerTouch();
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Scrolls both lists back to their first row.
	 */
	public final void scrollToTop() {
		bookmarkList.scrollToTop();
		historyList.scrollToTop();
	}

	public void setBookmarkListener(BookmarkListener l) {
		this.bookmarkListener = l;
	}

	/**
	 * Takes effect on the next loadHistory.
	 */
	public void setHistoryNeetStar(boolean b) {
		historyNeedStar = b;
	}
	
	public void setListPadding(int x, int y, int w, int h) {
		bookmarkList.setContentPadding(x, y, w, h);
		historyList.setContentPadding(x, y, w, h);
	}
	
	/**
	 * selected also replaces tabImageDrawable, which setSelectedIndex applies on each tab switch;
	 * a later theme change resets it to the themed drawable.
	 */
	public void setTabImage(Drawable selected, Drawable barIcon) {
		this.tabImageDrawable = selected;
		setTabDefaultDrawable(selected);
		setLeftBottom(barIcon);
		setRightBottom(barIcon);
	}

	public void setTabTextColor(int tabTextColor, int tabTextSelectedColor) {
		this.setTabDefaultTextColor(tabTextColor);
		this.setTabSelectedTextColor(tabTextSelectedColor);
	}

}
