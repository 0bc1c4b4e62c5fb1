/*
 * Shows a vertical screen with a title bar above a list, whose CardListAdapter is built from this
 * layout. setCardData stores the card list, builds selection with one flag per card, and then
 * tells the adapter to redraw. The static helpers showConfirmDialog and getCheckedCount take the
 * layout as an argument and read its package-visible selection and context fields. Pressing back
 * hands the selection array to the CardManagerListener. Until setCardData has seen a non-null card
 * list, selection is null, so no dialog opens and the count is zero.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.uc.browser.UCTitleBar;

import java.util.List;

import unnamed.Card;
import unnamed.CardList;
import unnamed.AlertDialogBuilder;
import unnamed.ResourceManager;

public class CardManagerLayout extends LinearLayout {
	Context context;
	private CardListAdapter adapter;
	CardManagerListener listener;
	private CardList cardData;
	List cards;
	private UCTitleBar titleBar;
	private ListView listView;
	/**
	 * Holds one flag per entry of cards, at the same index. It stays null until setCardData finds
	 * a non-null card list, and each such call replaces the whole array.
	 */
	boolean[] selection;

	public CardManagerLayout(Context context) {
		super(context);
		this.setOrientation(VERTICAL);
		this.setBackgroundColor(ResourceManager.getInstance().getColor(21));
		this.context = context;
		titleBar = new UCTitleBar(this.context);
		titleBar.setText(ResourceManager.getInstance().getString(305));
		titleBar.setOnClickListener(new TitleBarClickListener(this));
		addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		listView = new ListView(this.context);
		listView.setDivider(new ColorDrawable(ResourceManager.getInstance()
				.getColor(23)));
		listView.setDividerHeight(1);
		listView.setBackgroundColor(ResourceManager.getInstance().getColor(21));
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		// The adapter is attached before any card data exists. The notifyDataSetChanged call in
		// setCardData is what refreshes it later.
		adapter = new CardListAdapter(this);
		listView.setAdapter(adapter);
	}

	/**
	 * Builds a new StateListDrawable on each call. States are matched in insertion order, so the
	 * checked-and-enabled entry must come before the empty state set. The empty set matches every
	 * state and would otherwise always win.
	 */
	public static Drawable getSelectorDrawable() {
		StateListDrawable selector = new StateListDrawable();
		Drawable checked = ResourceManager.getInstance().getDrawable(10252);
		Drawable unchecked = ResourceManager.getInstance().getDrawable(10251);
		selector.addState(new int[] { android.R.attr.state_checked,
						android.R.attr.state_enabled }, checked);
		selector.addState(new int[] {}, unchecked);
		return selector;
	}

	// Asks for confirmation before changing the card at the given position.
	static void showConfirmDialog(CardManagerLayout layout, CompoundButton button, int position) {
		// Without a selection array, because setCardData has not run or the card list was null, no
		// dialog is shown at all.
		if (layout.selection != null) {
			AlertDialogBuilder dialog = new AlertDialogBuilder(layout.context);
			dialog.setTitle(ResourceManager.getInstance().getString(303));
			dialog.setIcon(ResourceManager.getInstance().getDrawable(10079));
			dialog.setMessage(ResourceManager.getInstance().getString(306));
			dialog.setPositiveButton(ResourceManager.getInstance().getString(400),
					new DialogConfirmListener(layout, position));
			dialog.setNegativeButton(ResourceManager.getInstance().getString(44),
					new DialogCancelListener(layout, position, button));
			// Cancelling the dialog, for example with the back key, runs the same
			// DialogCancelListener as the negative button. It passes 0 as the which argument, so
			// both paths get the same layout, position and button.
			dialog.setOnCancelListener(d -> new DialogCancelListener(layout, position, button).onClick(d, 0));
			dialog.show();
		}
	}

	static int getCheckedCount(CardManagerLayout layout) {
		int count = 0;
		// Counts the true entries and returns 0 when selection is null. Example: {true, false,
		// true} gives 2.
		if (layout.selection != null) {
			int length = layout.selection.length;
			for (int i = 0; i < length; i++) {
				if (layout.selection[i]) {
					count++;
				}
			}
		}
		return count;
	}

	public final void setCardData(CardList data) {
		this.cardData = data;
		// getCards() is called without a null check on data, so data must be non-null. If the
		// returned list is null, selection keeps its previous array.
		this.cards = cardData.getCards();
		if (this.cards != null) {
			int size = this.cards.size();
			this.selection = new boolean[size];
			for (int i = 0; i < size; i++) {
				Card card = (Card) this.cards.get(i);
				// Cards whose isNew() is false start checked, and new cards start unchecked.
				// Example: isNew() values [false, true] give selection {true, false}.
				this.selection[i] = !card.isNew();
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is consumed only when a listener is set. The listener then receives the selection
		// array itself, which may be null. Without a listener, back falls through to the
		// LinearLayout handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
			listener.onSelectionConfirmed(selection);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public void setCardManagerListener(CardManagerListener listener) {
		this.listener = listener;
	}
}
