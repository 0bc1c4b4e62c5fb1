/*
 * Recycles bookmark list views so rebuilding the lists does not reallocate them. recycle sorts
 * returned views into one queue per view type, creating each queue on first use. Each obtain
 * method takes the oldest view from its queue, resets the state to 0, and rebinds the view to the
 * new item, or constructs a fresh view when the queue is null or empty. Views are kept by
 * reference, so recycling the same view twice would queue it twice and hand it to two rows.
 */
package com.uc.browser.bookmark;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;

import com.uc.widget.ListItem;

import unnamed.BookmarkItem;
import unnamed.BrowserBridge;

final class BookmarkViewPool {
	private BookmarkTabContainer container;
	/**
	 * Each queue stays null until recycle first sees a view of its type. The obtain methods treat
	 * null and empty alike.
	 */
	private LinkedList folderPool;
	private LinkedList itemPool;
	private LinkedList sectionPool;

	private LinkedList cardPool;

	BookmarkViewPool(BookmarkTabContainer container) {
		this.container = container;
	}

	public BookmarkFolderView obtainFolder(BookmarkItem folder) {
		if ((folderPool == null) || (folderPool.size() == 0)) {
			BookmarkFolderView folder_node = new BookmarkFolderView(container, folder);
			return folder_node;
		} else {
			// getFirst followed by remove takes the head, so views are reused in the order they
			// were recycled.
			BookmarkFolderView folder_node = (BookmarkFolderView) folderPool.getFirst();
			folderPool.remove();
			// State 0 is the normal state in the views' draw methods, so a reused view drops any
			// highlight from its previous use.
			folder_node.setState((byte) 0);
			folder_node.setNode(folder);
			return folder_node;
		}
	}

	public BookmarkSectionView obtainSection(int type, Vector vec, boolean withChbox) {
			if ((sectionPool == null) || (sectionPool.size() == 0)) {
				BookmarkSectionView section = 
						new BookmarkSectionView(container, type, vec, withChbox);
				return section;
			} else {
				BookmarkSectionView section = (BookmarkSectionView) sectionPool.getFirst();
				sectionPool.remove();
				section.setState((byte) 0);
				section.populate(type, vec, withChbox);
				return section;
			}
	}

	/**
	 * A null vector does nothing. Every element must be a ListItem or the cast fails, and
	 * ListItems of other types are skipped rather than kept.
	 */
	public void recycle(Vector decomposables) {
		if (decomposables == null) {
			return;
		}

		Enumeration nodes = decomposables.elements();
		while (nodes.hasMoreElements()) {
			ListItem decomposable = (ListItem) nodes.nextElement();
			if (decomposable instanceof BookmarkFolderView) {
				BookmarkFolderView hierarchical = (BookmarkFolderView) decomposable;
				if (folderPool == null) {
					folderPool = new LinkedList();
				}
				folderPool.add(hierarchical);
			} else if (decomposable instanceof BookmarkItemView) {
				BookmarkItemView item = (BookmarkItemView) decomposable;
				if (itemPool == null) {
					itemPool = new LinkedList();
				}
				itemPool.add(item);
			} else if (decomposable instanceof BookmarkSectionView) {
				BookmarkSectionView section = (BookmarkSectionView) decomposable;
				if (sectionPool == null) {
					sectionPool = new LinkedList();
				}
				sectionPool.add(section);
			} else if (decomposable instanceof BookmarkToggleView) {
				BookmarkToggleView card = (BookmarkToggleView) decomposable;
				if (cardPool == null) {
					cardPool = new LinkedList();
				}
				cardPool.add(card);
			}
		}
	}

	public BookmarkItemView obtainItem(BookmarkItem item) {
		if ((itemPool == null) || (itemPool.size() == 0)) {
			BookmarkItemView file_node = new BookmarkItemView(container, item);
			return file_node;
		} else {
			BookmarkItemView file_node = (BookmarkItemView) itemPool.getFirst();
			itemPool.remove();
			// Resets any indent left by an earlier use under a folder. BookmarkFolderView
			// re-indents after obtaining.
			file_node.setLeft(container.filePaddingLeft);
			file_node.setState((byte) 0);
			file_node.setNode(item);
			// Clearing both caches makes the next draw ellipsize the new node's title and URL.
			file_node.title = null;
			file_node.subtitle = null;

			return file_node;
		}
	}

	public BookmarkToggleView obtainCard(BookmarkItem item) {
		if ((cardPool == null) || (cardPool.size() == 0)) {
			BookmarkToggleView card = new BookmarkToggleView(container, item);
			return card;
		} else {
			BookmarkToggleView card = (BookmarkToggleView) cardPool.getFirst();
			cardPool.remove();
			card.setState((byte) 0);
			// checked is refreshed for the new item, because draw derives the toggle icon from it.
			// showToggle is left as is, and BookmarkSectionView sets it on every card it obtains.
			card.checked = BrowserBridge.getInstance().isBookmarked(
					item.getTitle(), item.getUrl());
			card.setNode(item);
			card.title = null;
			card.subtitle = null;

			return card;
		}
	}

}
