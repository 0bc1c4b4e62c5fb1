/*
 * Switcher card that shows one entry of its CardRow at a time in a FootballCardView, with a
 * SplashIndexView page indicator below it in a vertical LinearLayout. The arrow callback steps the
 * position with wrap-around, then showIndex rebinds the same view and updates the indicator. Item
 * actions go to the listener's onCardAction with the item's URL.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.CardItem;
import unnamed.CardRow;
import unnamed.ResourceManager;

public final class SplashSwitcherCard extends BaseCard
  implements FootballCardItemListener
{
  private FootballCardView currentCard;
  /**
   * Position of the shown entry, used by onArrowToggled as the starting point of each step.
   */
  private int index;
  private LinearLayout container;
  private SplashIndexView splashIndex;

  public SplashSwitcherCard(Context context, CardRow cardRow) {
    super(context, cardRow);
    this.container = new LinearLayout(this.context);
    this.container.setOrientation(1);
    // buildFirstCard reads cardData directly, so the constructor expects non-null row data.
    buildFirstCard();
  }

  private void showIndex(int i) {
    if (this.cardData == null)
      return;
    ArrayList entries = this.cardData.getItems();
    if (entries.isEmpty()) {
      return;
    }
    int len = entries.size();
    if ((i < 0) || (i >= len)) {
      return;
    }
    CardItem ci = (CardItem)entries.get(i);
    if (ci == null) {
      return;
    }

    if (this.currentCard == null) {
      buildFirstCard();
    }
    this.currentCard.bindItem(ci);
    this.index = i;
    // Unlike SplashPagerCard, the indicator covers every entry, so five entries at index 4 give
    // five pages with page 4 selected.
    this.splashIndex.setPageState(len, this.index);
  }

  private void buildFirstCard()
  {
    // currentCard and splashIndex are created together here, so showIndex can use splashIndex once
    // a card exists.
    if (this.currentCard != null) return;

    ArrayList items = this.cardData.getItems();
    if (items.isEmpty()) return;

    CardItem item = (CardItem)items.get(0);
    if (item == null) return;

    this.currentCard = new FootballCardView(this.context, item);
    this.currentCard.setFootballListener(this);
    if (this.currentCard.getView() != null) {
        this.container.addView(this.currentCard.getView(), new LinearLayout.LayoutParams(-1, -2));
    }
    this.splashIndex = new SplashIndexView(this.context);
    this.splashIndex.setPageState(items.size(), 0);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
    // Gravity 1 centres the indicator horizontally.
    params.gravity = 1;
    this.container.addView(this.splashIndex, params);
  }

  @Override
  public final void refreshTheme()
  {
  }

  @Override
  public final View getView()
  {
    return this.container;
  }

  @Override
  protected final List createItems(CardRow cardRow) {
    return null;
  }

  @Override
  public final void bindCard(CardItem ci)
  {
    if ((this.listener == null) || (ci == null)) {
      return;
    }
    this.listener.onCardAction(ci, ci.getUrl());
  }

  // Steps to the previous or next entry, wrapping around at both ends
  @Override
  public final void onArrowToggled(boolean isLeft) {
    if (this.cardData == null) return;

    ArrayList items = this.cardData.getItems();
    if (items.isEmpty()) return;

    int i = items.size();
    if (isLeft) {
      this.index -= 1;
      if (this.index < 0)
        this.index = (i - 1);
    }
    else {
      this.index += 1;
      // With five entries, a right step from index 4 wraps to 0, and a left step from 0 wraps to
      // 4.
      if (this.index >= i)
        this.index = 0;
    }
    showIndex(this.index);
    if (this.listener != null)
      this.listener.onRefresh();
  }

  @Override
  public final void destroy()
  {
    super.destroy();
    // The indicator exists only once the first card was built, hence the check.
    if (this.splashIndex != null)
      ResourceManager.getInstance().unregister(this.splashIndex);
  }

  @Override
  public final void updateData(CardRow cardRow) {
    this.cardData = cardRow;
    if (this.cardData == null) return;

    // Null data keeps the current view; otherwise entry 0 is shown.
    showIndex(0);
  }
}
