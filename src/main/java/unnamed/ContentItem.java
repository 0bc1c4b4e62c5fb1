/*
 * A CardItem with text content in slot 15 and a time string in slot 16 stored under the name
 * "time"; CardRow.getItems wraps the items of type-14 rows with it.
 */
package unnamed;

public final class ContentItem
  extends CardItem
{
  public ContentItem()
  {
    super("ContentItem", 60);
  }
  
  public ContentItem(NodeRecord paramNodeRecord)
  {
    super(paramNodeRecord);
  }
  
  public final void setContent(String paramString)
  {
    put(15, "content", paramString);
  }
  
  public final String getContent()
  {
    return getString(15);
  }
  
  public final void setTimeText(String paramString)
  {
    put(16, "time", paramString);
  }
  
  public final String getTimeText()
  {
    return getString(16);
  }
}
