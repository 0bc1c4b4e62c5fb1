/*
 * CardRow stores a row type in slot 1 and item children in slot 2. The type decides which item
 * class getItems wraps the children in, how many columns getColumnCount reports, and how many
 * items isValid requires.
 */
package unnamed;

import java.util.ArrayList;

public final class CardRow
  extends BaseRecord
{
  public CardRow()
  {
    super("CardRow", 57);
  }
  
  public CardRow(NodeRecord paramNodeRecord)
  {
    super(paramNodeRecord);
  }
  
  public final int getType()
  {
    return getInt(1);
  }
  
  public final void setType(int paramInt)
  {
    put(1, "type", paramInt);
  }
  
  public final void addItem(CardItem paramCardItem)
  {
    put(2, "items", paramCardItem);
  }
  
  public final ArrayList getItems()
  {
    ArrayList localArrayList = new ArrayList();
    int j = getCount(2);
    for (int i = 0;; i++)
    {
      if (i >= j) {
        return localArrayList;
      }
      NodeRecord localNodeRecord = (NodeRecord)getField(2, i);
      // The type is read once per row, so every item in a row gets the same class: 8 and 13 give
      // CompetitionItem, 14 gives ContentItem, and all others, 11 included, give CardItem.
      switch (getInt(1))
      {
      case 11: 
      default: 
        localArrayList.add(new CardItem(localNodeRecord));
        break;
      case 8: 
      case 13: 
        localArrayList.add(new CompetitionItem(localNodeRecord));
        break;
      case 14: 
        localArrayList.add(new ContentItem(localNodeRecord));
      }
    }
  }
  
  public final int getItemCount()
  {
    return getCount(2);
  }
  
  public final int getColumnCount()
  {
    // Types 1 to 4 give that many columns; any other type gives the item count, so type 12 with 6
    // items gives 6.
    int i = 1;
    int j = getCount(2);
    switch (getInt(1))
    {
    case 1: 
      break;
    case 2: 
      i = 2;
      break;
    case 3: 
      i = 3;
      break;
    case 4: 
      i = 4;
      break;
    default: 
      i = j;
      break;
    }
    return i;
  }
  
  public final boolean isValid()
  {
    // A row that is not present is invalid. Types 2, 3 and 4 need at least that many items, type
    // 12 needs 4, types 8 and 10 pass with no items, and every other type needs at least one.
    boolean bool1 = true;
    boolean bool2 = isPresent();
    if (bool2)
    {
      switch (getInt(1))
      {
      case 1: 
        if (getCount(2) <= 0) {
          bool1 = false;
        }
        break;
      case 2: 
        if (getCount(2) < 2) {
          bool1 = false;
        }
        break;
      case 3: 
        if (getCount(2) < 3) {
          bool1 = false;
        }
        break;
      case 4: 
        if (getCount(2) < 4) {
          bool1 = false;
        }
        break;
      case 8: 
        bool1 = bool2;
        break;
      case 10: 
        bool1 = bool2;
        break;
      case 12: 
        if (getCount(2) < 4) {
          bool1 = false;
        }
        break;
      default: 
        if (getCount(2) <= 0) {
          bool1 = false;
        }
        break;
      }
    }
    else
    {
      bool1 = bool2;
    }
    return bool1;
  }
  
  public final boolean isDivider()
  {
    // Type 10 is the divider, which isValid accepts even with no items.
    return getInt(1) == 10;
  }
}
