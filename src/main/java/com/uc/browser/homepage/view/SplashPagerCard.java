/*
 * Pager card for competition entries: it shows one card for a single CompetitionItem above a
 * SplashIndexView page indicator in a vertical LinearLayout. The entry shown first is the first
 * one flagged default among the first eight, else entry 0. Race type 0 gets a CricketScoreCardView
 * and any other type a CricketForecastCard, and both report arrow taps to onArrowToggled. An arrow
 * moves the indicator, then the current card is rebound if the new entry has the same race type or
 * replaced otherwise, and the listener's onRefresh follows.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.uc.browser.tr.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CardItem;
import unnamed.CardRow;
import unnamed.CompetitionItem;
import unnamed.ResourceManager;

public final class SplashPagerCard extends BaseCard implements CardArrowListener {
    private BaseCardItem currentCard;
    private LinearLayout container;
    private ArrayList entries;
    private SplashIndexView splashIndex;

    public SplashPagerCard(Context context, CardRow cardRow) {
        super(context, cardRow);
        List cardList = null;
        if (cardRow != null) {
            // cards stays null when there are no entries or no entry is picked; only a picked
            // entry builds a card.
            this.entries = this.cardData.getItems();
            if ((this.entries != null) && (!this.entries.isEmpty())) {
                CompetitionItem ci = pickDefaultEntry(this.entries);
                if (ci != null) {
                    cardList = new ArrayList();
                    this.currentCard = createCard(ci);
                    cardList.add(this.currentCard);
                }
            }
        }
        this.cards = cardList;
        buildCards(this.cards);
        syncIndex();
    }

    private void buildCards(List list) {
        this.container = new LinearLayout(this.context);
        this.container.setOrientation(LinearLayout.VERTICAL);

        if (list != null) {
            Iterator iterator = list.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                BaseCardItem item = (BaseCardItem) iterator.next();
                // Height 0 with weight 4, against the indicator's weight 1, splits the space
                // shared out by weight 4 to 1 between card and indicator.
                LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(-1, 0);
                llp2.weight = 4f;
                // Inserting at index 0 keeps the card view first, which switchCard relies on when
                // it removes view 0.
                this.container.addView(item.getView(), 0, llp2);
            }
        }
        // The page indicator sits below the card, appended last
        this.splashIndex = new SplashIndexView(this.context);
        LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(-2, 0);
        int topMargin = this.context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_splash_top_margin);
        llp1.bottomMargin = this.context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_splash_bottom_margin);
        llp1.topMargin = topMargin;
        llp1.gravity = Gravity.CENTER_HORIZONTAL;
        llp1.weight = 1.0F;
        this.container.addView(this.splashIndex, llp1);
    }

    private BaseCardItem createCard(CompetitionItem ci) {
        BaseCardItem cardItem;
        if (ci == null) {
            cardItem = null;
        } else if (ci.getRaceType() == 0) {
            CricketScoreCardView cricketScoreCard = new CricketScoreCardView(this.context, ci);
            cricketScoreCard.setArrowListener(this);
            cardItem = cricketScoreCard;
            cardItem.setSearchListener(this);
        } else {
            CricketForecastCard cricketForecastCard = new CricketForecastCard(this.context, ci);
            cricketForecastCard.setArrowListener(this);
            cardItem = cricketForecastCard;
            cardItem.setSearchListener(this);
        }
        return cardItem;
    }

    // Picks the first default entry among the first eight, else the first entry
    private static CompetitionItem pickDefaultEntry(ArrayList list) {
        if ((list == null) || (list.isEmpty())) {
            return null;
        }
        int i = list.size() <=  '\b' ? list.size() : '\b';
        // ci is reset to null after every entry that is not a default, so it is non-null after the
        // loop only when the loop broke on a default.
        CompetitionItem ci = null;
        for (int j = 0; j < i; j++) {
            CardItem item = (CardItem) list.get(j);
            if ((item != null) && ((item instanceof CompetitionItem))) {
                ci = (CompetitionItem) item;
                if (ci.getDefault() == 1) {
                    break;
                }
            }
            ci = null;
        }

        // Ten entries with the only default at index 9 scan just indexes 0 to 7, so entry 0 is
        // used.
        if (ci == null) {
            ci = (CompetitionItem) list.get(0);
        }
        return ci;
    }

    private void switchCard(CompetitionItem ci) {
        // Removes the old card view at index 0 and releases the old card before building the new
        // one in the same place.
        this.container.removeViewAt(0);
        this.currentCard.release();
        this.cards.clear();
        this.currentCard = createCard(ci);
        this.cards.add(this.currentCard);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, 0);
        llp.weight = 4.0F;
        this.container.addView(this.currentCard.getView(), 0, llp);
    }

    private void syncIndex() {
        if ((this.entries == null) || (this.entries.isEmpty())) {
            return;
        }
        // The indicator covers at most eight pages, matching the eight entries pickDefaultEntry
        // scans.
        int i = 8;
        if (this.entries.size() <= 8) {
            i = this.entries.size();
        }
        int j = 0;
        while (true) {
            if (j < i) {
                // Compares by identity: with ten entries and the current item at index 3, the
                // indicator gets 8 pages with page 3 selected, and an item not found among the
                // first eight selects page 0.
                if (this.currentCard.getItem() == this.entries.get(j)) {
                    break;
                }
                j++;
                continue;
            }
            j = 0;
            break;
        }

        this.splashIndex.setPageState(i, j);
    }

    @Override
    public final View getView() {
        return this.container;
    }

    @Override
    protected final List createItems(CardRow cardRow) {
        return null;
    }

    @Override
    public final void onArrowToggled(boolean isLeft) {
        // The indicator computes the new position; a position outside the entries ends the call
        // without touching the card.
        int index = this.splashIndex.advance(isLeft);
        if ((this.entries == null) || (this.entries.isEmpty()) || (index < 0) || (index >= this.entries.size())) {
            return;
        }
        CompetitionItem target = (CompetitionItem) this.entries.get(index);
        CompetitionItem current = (CompetitionItem) this.currentCard.getItem();
        // A matching race type reuses the current view through bindItem; a different type needs
        // the other card class, so switchCard rebuilds it.
        if (target.getRaceType() == current.getRaceType()) {
            this.currentCard.bindItem(target);
        } else {
            switchCard(target);
        }
        this.splashIndex.updateDots();
        if (this.listener != null) {
            this.listener.onRefresh();
        }
    }

    @Override
    public final void destroy() {
        super.destroy();
        // Unregisters the indicator from ResourceManager after the base teardown.
        ResourceManager.getInstance().unregister(this.splashIndex);
    }

    @Override
    public final void refreshTheme() {
    }

    @Override
    public final void updateData(CardRow cardRow) {
        this.cardData = cardRow;
        if (cardRow == null) {
            return;
        }

        this.entries = this.cardData.getItems();
        if (this.entries != null && !this.entries.isEmpty()) {
            CompetitionItem ci = pickDefaultEntry(this.entries);
            if (ci != null) {
                // Relies on a current card built earlier; as in onArrowToggled, it rebinds when
                // the race type matches and rebuilds otherwise.
                CompetitionItem ci2 = (CompetitionItem) this.currentCard.getItem();
                if (ci2.getRaceType() == ci.getRaceType()) {
                    this.currentCard.bindItem(ci);
                } else {
                    switchCard(ci);
                }
                // Re-syncs the indicator with the newly picked entry.
                syncIndex();
            }
        }
    }
}
