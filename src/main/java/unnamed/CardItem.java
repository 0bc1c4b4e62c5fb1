/*
 * A base item record with title, url, icon path, icon url and icon folder in slots 2, 3, 4, 6 and
 * 7, plus an attribute in slot 5. The (String, int) constructor lets CompetitionItem and
 * ContentItem pass their own type name and number while reusing these slots.
 */
package unnamed;

public class CardItem
  extends BaseRecord
{
  public CardItem()
  {
    super("CardItem", 55);
  }
  
  public CardItem(String paramString, int paramInt)
  {
    super(paramString, paramInt);
  }
  
  public CardItem(NodeRecord paramNodeRecord)
  {
    super(paramNodeRecord);
  }
  
  public final String getTitle()
  {
    return getString(2);
  }
  
  public final void setTitle(String paramString)
  {
    put(2, "title", paramString);
  }
  
  public final String getUrl()
  {
    return getString(3);
  }
  
  public final void setUrl(String paramString)
  {
    put(3, "url", paramString);
  }
  
  public final String getIconPath()
  {
    return getString(4);
  }
  
  public final void setIconPath(String paramString)
  {
    put(4, "iconPath", paramString);
  }
  
  public final String getIconUrl()
  {
    return getString(6);
  }
  
  public final void setIconUrl(String paramString)
  {
    put(6, "iconurl", paramString);
  }
  
  public final String getIconFolder()
  {
    return getString(7);
  }
  
  public final void setIconFolder(String paramString)
  {
    put(7, "iconfolder", paramString);
  }
  
  public final void markPinned()
  {
    // ORs bit 1 into the slot-5 attribute and keeps the other bits; nothing in this class clears
    // it again.
    put(5, "attribute", getInt(5) | 0x1);
  }
}
