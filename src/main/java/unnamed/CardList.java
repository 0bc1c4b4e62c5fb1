/*
 * CardList keeps an ordered list of Card children in slot 1, the maximum number of cards to show
 * in slot 2, and attribute bits in slot 3, where bit 1 is the expanded flag. getCards wraps each
 * stored child in a new Card. indexOfCard and removeCard match cards by id rather than by object.
 * countVisible counts the cards whose new bit is clear.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class CardList
  extends BaseRecord
{
  public CardList()
  {
    super("CardList", 56);
  }
  
  private void setAttribute(int paramInt)
  {
    put(3, "attribute", paramInt);
  }
  
  public final ArrayList getCards()
  {
    ArrayList localArrayList = new ArrayList();
    int k = getCount(1);
    for (int i = 0;; i++)
    {
      if (i >= k) {
        return localArrayList;
      }
      NodeRecord localNodeRecord = (NodeRecord)getField(1, i);
      localArrayList.add(new Card(localNodeRecord));
    }
  }
  
  public final void setMaxShow(int paramInt)
  {
    put(2, "maxshow", paramInt);
  }
  
  public final void addCard(Card paramCard)
  {
    put(1, "cards", paramCard);
  }
  
  public final void insertCard(Card paramCard, int paramInt)
  {
    put(1, "cards", paramCard, paramInt);
  }
  
  public final void replaceCard(Card paramCard1, Card paramCard2)
  {
    // Passes the old card and its replacement to BaseRecord's three-argument put for slot 1;
    // CardManager.resetCards uses it to swap a stored card for its queued update.
    put(1, paramCard1, paramCard2);
  }
  
  public final void setExpanded(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      setAttribute(getInt(3) | 0x1);
      return;
    }
    // 0xFFFFFFFE clears only bit 1 and keeps any other attribute bits.
    setAttribute(getInt(3) & 0xFFFFFFFE);
  }
  
  public final int getCardCount()
  {
    return getCount(1);
  }
  
  public final int indexOfCard(Card paramCard)
  {
    // Gives -1 for a null card, an empty list or no matching id; if ids repeat, the first match
    // wins.
    int i = -1;
    if (paramCard != null)
    {
      ArrayList localArrayList = getCards();
      if (!localArrayList.isEmpty())
      {
        int m = localArrayList.size();
        for (i = 0; i < m; i++) {
          if (((Card)localArrayList.get(i)).getId() == paramCard.getId()) {
            return i;
          }
        }
        return -1;
      }
    }
    return i;
  }
  
  public final int countVisible()
  {
    // The list is only used for its size; for example, three cards with one marked new give 2.
    ArrayList localArrayList1 = new ArrayList();
    Iterator localIterator = getCards().iterator();
    for (;;)
    {
      if (!localIterator.hasNext()) {
        return localArrayList1.size();
      }
      Card localCard = (Card)localIterator.next();
      if (!localCard.isNew()) {
        localArrayList1.add(localCard);
      }
    }
  }
  
  public final void removeCard(Card paramCard)
  {
    // by id, as the callers find it: a shown card may still wrap the record a catalogue replaced
    int i = indexOfCard(paramCard);
    if (i < 0) {
      return;
    }
    // Removes the stored child found at the matched index, which may be a different object from
    // paramCard.
    removeChild(1, (Card) getCards().get(i));
  }
  
  public final int getMaxShow()
  {
    // Returns -1 when unset. resetCards treats that as "limit not chosen yet".
    return getInt(2, -1);
  }
  
  public final boolean isExpanded()
  {
    if ((getInt(3) & 0x1) != 0) {
      return true;
    }
    return false;
  }
}
