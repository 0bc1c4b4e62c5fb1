/*
 * Card is a record that stores each field in a numbered slot, under a name, through the put and
 * get calls it inherits from BaseRecord. Slot 4 holds an attribute bitmask: bit 1 is the new flag,
 * bit 2 is shared by setPinned and isHidden, and bit 4 is the lock flag. Slot 7 holds a type
 * bitmask that setType writes whole and the isImportant, isNotifying and isSilent checks read.
 * Slot 11 holds repeated CardRow children, which hasPlayableRow scans for one that passes
 * CardRow.isValid.
 */
package unnamed;

import java.util.ArrayList;

public final class Card
  extends BaseRecord
{
  public Card()
  {
    super("Card", 54);
  }
  
  /**
   * Wraps a record that is already stored; CardList.getCards builds a Card this way for each child
   * it reads back.
   */
  public Card(NodeRecord paramNodeRecord)
  {
    super(paramNodeRecord);
  }
  
  public final void setAttribute(int paramInt)
  {
    put(4, "attribute", paramInt);
  }
  
  private void setBits(int paramInt)
  {
    // ORs the given bits into the current attribute, leaving the others as they are, so an
    // attribute of 1 with setBits(4) becomes 5.
    setAttribute(getInt(4) | paramInt);
  }
  
  private boolean hasBits(int paramInt)
  {
    return (getInt(4) & paramInt) != 0;
  }
  
  private void clearBits(int paramInt)
  {
    // XOR with 0xFFFFFFFF is the bitwise complement, so only the given bits are cleared: an
    // attribute of 5 with clearBits(1) becomes 4.
    setAttribute(getInt(4) & (paramInt ^ 0xFFFFFFFF));
  }
  
  public final int getId()
  {
    return getInt(1);
  }
  
  public final void setType(int paramInt)
  {
    put(7, "type", paramInt);
  }
  
  public final void setTime(long paramLong)
  {
    put(9, "time", paramLong);
  }
  
  public final void addRow(CardRow paramCardRow)
  {
    // addRows calls this once per row, and getRows reads the slot back by index up to
    // getCount(11).
    put(11, "rows", paramCardRow);
  }
  
  public final void setEtag(String paramString)
  {
    put(5, "etag", paramString);
  }
  
  public final void addRows(ArrayList paramArrayList)
  {
    // A null or empty list adds nothing; otherwise rows are added in list order.
    if ((paramArrayList != null) && (paramArrayList.size() > 0)) {
      for (int i = 0;; i++)
      {
        if (i >= paramArrayList.size()) {
          break;
        }
        addRow((CardRow)paramArrayList.get(i));
      }
    }
  }
  
  public final void setNew(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      setBits(1);
      return;
    }
    clearBits(1);
  }
  
  public final int getUpdate()
  {
    return getInt(8);
  }
  
  public final void setId(int paramInt)
  {
    put(1, "id", paramInt);
  }
  
  public final void setDescrip(String paramString)
  {
    put(6, "descrip", paramString);
  }
  
  public final void setPinned(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      setBits(2);
      return;
    }
    clearBits(2);
  }
  
  public final long getTime()
  {
    return getLong(9);
  }
  
  public final void setUpdate(int paramInt)
  {
    put(8, "update", paramInt);
  }
  
  public final void setMore(String paramString)
  {
    put(10, "more", paramString);
  }
  
  public final void setLocked(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      setBits(4);
      return;
    }
    clearBits(4);
  }
  
  public final String getEtag()
  {
    return getString(5);
  }
  
  public final void setTitle(String paramString)
  {
    put(2, "title", paramString);
  }
  
  public final String getDescrip()
  {
    return getString(6);
  }
  
  public final void setUrl(String paramString)
  {
    put(3, "url", paramString);
  }
  
  public final String getMore()
  {
    return getString(10);
  }
  
  public final String getTitle()
  {
    return getString(2);
  }
  
  public final String getUrl()
  {
    return getString(3);
  }
  
  public final ArrayList getRows()
  {
    // Each call builds a new list of new CardRow wrappers, one per stored child, in stored order.
    ArrayList localArrayList = new ArrayList();
    int j = getCount(11);
    for (int i = 0;; i++)
    {
      if (i >= j) {
        return localArrayList;
      }
      localArrayList.add(new CardRow((NodeRecord)getField(11, i)));
    }
  }
  
  public final int getRowCount()
  {
    return getCount(11);
  }
  
  public final void clearRows()
  {
    clearField(11);
  }
  
  public final boolean isNew()
  {
    return hasBits(1);
  }
  
  public final boolean hasPlayableRow()
  {
    // With no rows the result is false; otherwise the scan stops at the first valid row, so rows
    // [invalid, valid] give true at index 1.
    boolean bool1 = false;
    boolean bool2 = false;
    boolean bool3 = false;
    if (getRowCount() > 0) {
      bool3 = true;
    }
    if (bool3)
    {
      ArrayList localArrayList = getRows();
      int j = localArrayList.size();
      for (int i = 0;; i++)
      {
        bool3 = bool2;
        if (i >= j) {
          break;
        }
        bool3 = ((CardRow)localArrayList.get(i)).isValid();
        if (bool3) {
          break;
        }
      }
      bool1 = bool3;
    }
    return bool1;
  }
  
  public final boolean isImportant()
  {
    // Tests bit 1 of the type slot; isNotifying and isSilent test bits 4 and 8 of the same value,
    // and bit 2 is read by none of them.
    if ((getInt(7) & 0x1) > 0) {
      return true;
    }
    return false;
  }
  
  public final boolean isNotifying()
  {
    if ((getInt(7) & 0x4) > 0) {
      return true;
    }
    return false;
  }
  
  public final boolean isSilent()
  {
    if ((getInt(7) & 0x8) > 0) {
      return true;
    }
    return false;
  }
  
  public final boolean isHidden()
  {
    // Reads bit 2, the same bit that setPinned sets and clears.
    return hasBits(2);
  }
  
  public final boolean isLocked()
  {
    return hasBits(4);
  }
}
