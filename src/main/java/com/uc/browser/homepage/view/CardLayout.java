/*
 * Stacks one panel view per card of a CardList vertically in model order, and keeps a manage entry
 * as the last child. setCardModel rebuilds everything. addCard, removeCard and moveToTop change
 * the items list and the child views together so that both keep the same order. A panel is put
 * into edit mode when it is added at index 0 or moved to the top. Panel events come in through the
 * CardPanelListener methods and go on to the AddWidgetListener when one is set. The constructor
 * registers this layout with ResourceManager as a theme listener.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.tr.R;

import java.util.ArrayList;

import unnamed.Card;
import unnamed.CardItem;
import unnamed.CardList;
import unnamed.ListViewHelper;
import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;

public class CardLayout extends LinearLayout implements
		CardPanelListener, ResourceChangeListener {
	/**
	 * Static, so every instance and every card view shares it; each constructor writes the same
	 * dimension margins into it.
	 */
	private static LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private Context context;
	/**
	 * Holds BaseCardPanel objects in the same order as their views; cards marked new never get a
	 * panel.
	 */
	private ArrayList items;
	private CardList cardModel;
	private ImageView redPointImage;
	private RelativeLayout manageContainer;
	private TextView manageText;
	private int marginTopBottom = 0;
	private int marginLeftRight = 0;
	private int textSize;
	private int manageHeight;
	/**
	 * Each forwarded event is skipped while this is null.
	 */
	AddWidgetListener listener;

	public CardLayout(Context context) {
		super(context);
		items = new ArrayList();
		
		//注册
		ResourceManager.getInstance().addListener(this);
		
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		
		this.marginTopBottom = this.context.getResources().getDimensionPixelSize(R.dimen.homepage_card_layout_margin_top_bottom);
		this.marginLeftRight = this.context.getResources().getDimensionPixelSize(R.dimen.homepage_card_layout_margin_left_right);
		
		itemParams.topMargin = this.marginTopBottom;
		itemParams.leftMargin = this.marginLeftRight;
		itemParams.rightMargin = this.marginLeftRight;
		
		this.textSize = this.context.getResources().getDimensionPixelSize(R.dimen.homepage_card_video_item_text_size);
		manageHeight = this.context.getResources().getDimensionPixelSize(R.dimen.homepage_add_card_height);
	}

	public static void release() {}

	/**
	 * Creates the text and its container once and reuses them. The red point exists only while the
	 * model is expanded and is dropped otherwise. The container is then detached and re-added at
	 * the current child count, so after any insertion it sits below every card.
	 */
	private void addManageEntry() {
		if (this.manageText == null) {
			this.manageText = new TextView(context);
			this.manageText.setId(R.id.home_page_card_manage_card_text);
			this.manageText.setText(ResourceManager.getInstance().getString(303));
			this.manageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
			this.manageText.setGravity(Gravity.CENTER);
		}
		
		if (this.manageContainer == null) {
			this.manageContainer = new RelativeLayout(context);
			this.manageContainer.setOnClickListener(new ManageClickListener(this));
			
			RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			// addView rejects a child that still has a parent, so the text is detached first.
			ListViewHelper.removeFromParent(manageText);
			this.manageContainer.addView(manageText, textLayoutParams);
		}
		
		if (cardModel != null && cardModel.isExpanded()) {
			if (redPointImage == null) {
				redPointImage = new ImageView(context);
				redPointImage.setId(R.id.home_page_card_manage_card_red_point_image);
				redPointImage.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			ListViewHelper.removeFromParent(redPointImage);
			
			RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.home_page_card_manage_card_text);
			imageLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.home_page_card_manage_card_text);
			manageContainer.addView(redPointImage, imageLayoutParams);
		} else if (redPointImage != null) {
			ListViewHelper.removeFromParent(redPointImage);
			redPointImage = null;
		}
		
		ListViewHelper.removeFromParent(manageContainer);
		
		LinearLayout.LayoutParams manangeContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, manageHeight);
		manangeContainerParams.topMargin = marginTopBottom;
		manangeContainerParams.bottomMargin = marginTopBottom;
		manangeContainerParams.leftMargin = marginLeftRight;
		manangeContainerParams.rightMargin = marginLeftRight;
		addView(manageContainer, getChildCount(), manangeContainerParams);
	}

	/**
	 * Clears edit mode everywhere so the panel set next is the only one in edit mode.
	 */
	private void clearSelection() {
		if (items != null) {
			for (BaseCardPanel item : (ArrayList<BaseCardPanel>)items) {
				if (item.isEditing()) {
					item.setEditMode(false);
				}
			}
		}
	}
	
	/**
	 * Matches by card id; returns null when card or items is null or when nothing matches.
	 */
	private BaseCardPanel findItem(Card card) {
		if (card != null && items != null) {
			for (BaseCardPanel item : (ArrayList<BaseCardPanel>)items) {
				if (item.getData().getId() == card.getId()) return item;
			}
		}
		return null;
	}

	@Override
	public final void refreshTheme() {
		if (this.manageText != null) {
			ResourceManager.getInstance();
			this.manageText.setTextColor(ResourceManager.getColor(90));
		}
		
		if (manageContainer != null) {
			// The pressed state is added first so it wins, and the empty state set matches every
			// other state.
			StateListDrawable stateList = new StateListDrawable();
			stateList.addState(new int[] { android.R.attr.state_pressed }, ResourceManager.getInstance().getDrawable(10155));
			stateList.addState(new int[] { }, ResourceManager.getInstance().getDrawable(10150));
			manageContainer.setBackgroundDrawable(stateList);
		}
		
		if (redPointImage != null) {
			redPointImage.setImageDrawable(ResourceManager.getInstance().getDrawable(10156));
		}
	}

	@Override
	public final void onCardsChanged(Card card) {
		if (listener != null) {
			if (card != null)
				this.listener.onCardsChanged(card);
		}
	}

	@Override
	public final void onCardEvent(Card card, CardItem item, String url) {
		if (listener != null) {
			this.listener.onCardEvent(card, item, url);
		}
	}

	/**
	 * Destroys every panel and clears all views, then adds cards in model order, so each addCard
	 * appends. For cards A (new), B and C, only B and C get panels, at 0 and 1, and B takes edit
	 * mode. An empty card list adds no manage entry.
	 */
	public final void setCardModel(CardList cardModel) {
		this.cardModel = cardModel;
		removeAllViews();
		
		for (BaseCardPanel item : (ArrayList<BaseCardPanel>)items) {
			item.destroy();
		}
		items.clear();
		
		if (this.cardModel != null) {
			ArrayList cards = cardModel.getCards();
			if (!cards.isEmpty()) {
				
				for (Card card : (ArrayList<Card>)cards) {
					if (!card.isNew()) {
						addCard(card);
					}
				}

				addManageEntry();
				
				// addManageEntry does not color what it creates, so the theme is applied here.
				refreshTheme();
			}
		}
	}
	
	/**
	 * Collapsing first makes addManageEntry drop the red point before it re-appends the container.
	 */
	public final void reload() {
		if (cardModel != null) {
			cardModel.setExpanded(false);
			addManageEntry();
		}
	}

	/**
	 * New cards and cards without a panel are ignored. The panel moves to the front of items, its
	 * view moves to index 0, and it becomes the panel in edit mode.
	 */
	public final void moveToTop(Card card) {
		if (card == null) {
			return;
		}
		
		if (!card.isNew()) {
			if (items == null) {
				return;
			}
			
			BaseCardPanel cardPanel = this.findItem(card);
			if (cardPanel != null) {
				clearSelection();
				cardPanel.setEditMode(true);
				items.remove(cardPanel);
				items.add(0, cardPanel);
				View cardView = cardPanel.getView();
				if (cardView != null) {
					removeView(cardView);
					addView(cardView, 0, itemParams);
				}
			}
		}
	}

	/**
	 * The insert position is the number of panels whose cards come earlier in the model, counted
	 * up to the first later one. With model order A, B, C and panels for A and C, adding B counts
	 * only A and inserts at 1. A card missing from the model inserts at 0.
	 */
	public final void addCard(Card card) {
		int index = 0;
		if (card != null && cardModel != null && items != null) {
			int cardIndex = cardModel.indexOfCard(card);
			if (cardIndex != -1) {
				//插入位置为排在该卡片之前的卡片数量
				int count = 0;
				for (BaseCardPanel item : (ArrayList<BaseCardPanel>)items) {
					Card tempCard = item.getData();
					if (tempCard != null) {
						if (cardIndex > cardModel.indexOfCard(tempCard)) {
							count++;
						} else {
							break;
						}
					}
				}

				index = count;
			}
		}
		
		if (card != null) {
			boolean isExist = false;
			// An existing panel whose card is now new is removed. A new card without a panel adds
			// nothing, but the manage entry is still re-appended.
			if (card != null && findItem(card) != null) {
				isExist = true;
			}
			if (isExist) {
				if (card.isNew()) {
					removeCard(card);
				}
			} else {
				if (!card.isNew()) {
					BaseCardPanel cardPanel = new CommonCardPanel(context, card);
					cardPanel.setListener(this);
					if (index == 0) {
						clearSelection();
						cardPanel.setEditMode(true);
					}
					
					View cardView = cardPanel.getView();
					// The view and the panel go in at the same index so the two stay aligned.
					addView(cardView, index, itemParams);
					items.add(index, cardPanel);
				}
				addManageEntry();
			}
		}
	}

	public final void removeCard(Card card) {
		if (card != null) {
			BaseCardPanel cardPanel = this.findItem(card);
			if (cardPanel != null) {
				cardPanel.destroy();
				
				View cardView = cardPanel.getView();
				removeView(cardView);
				items.remove(cardPanel);
				// The card now first takes the mark that disables its "move to top".
				if (!items.isEmpty()) ((BaseCardPanel) items.get(0)).setEditMode(true);
			}
		}
	}

	public final void updateCard(Card card) {
		if (card != null) {
			BaseCardPanel cardPanel = this.findItem(card);
			if (cardPanel != null) {
				cardPanel.updateCards(card);
			}
		}
	}

	public final void refreshCard(Card card) {
		if (card != null) {
			BaseCardPanel cardPanel = this.findItem(card);
			if (cardPanel != null) {
				// The cast requires the panel's view to be a CommonCardLayout; card.isHidden() is
				// copied into the shown card's pinned flag before the animation updates.
				CommonCardLayout cardLayout = (CommonCardLayout)cardPanel.getView();
				cardLayout.getData().setPinned(card.isHidden());
				cardLayout.updateRefreshAnimation();
			}
		}
	}

	@Override
	public final void onCardPinned(Card card) {
		// Forwards card.getMore() along with the card.
		if (listener != null) {
			if (card != null)
				this.listener.onCardPinned(card, card.getMore());
		}
	}

	@Override
	public final void onEditEnd(Card card) {
		if (listener != null) {
			if (card != null)
				this.listener.onEditEnd(card);
		}
	}

	@Override
	public final void onEditStart(Card card) {
		if (listener != null) {
			if (card != null)
				this.listener.onEditStart(card);
		}
	}

	@Override
	public final void onCardEdited(Card card) {
		if (listener != null) {
			if (card != null)
				this.listener.onCardEdited(card);
		}
	}

	@Override
	public final void onCardDeleted(Card card) {
		if (listener != null) {
			if (card != null)
				this.listener.onCardDeleted(card);
		}
	}

	@Override
	public final void onCardSwapped(Card card) {
		if (listener != null) {
			if (card != null)
				this.listener.onCardSwapped(card);
		}
	}

	public void setOnCardListener(AddWidgetListener listener) {
		this.listener = listener;
	}

}
