/*
 * Stores user history in three child lists of one record node: slot 1 holds browsing history
 * items, slot 2 typed input URLs and slot 3 saved inputs. The add methods append through putChild.
 * The insert methods place at index 0 and do nothing without a node. The getters rebuild fresh
 * lists by wrapping each child node. Count getters return 0 when there is no node, so the list
 * getters then return empty lists.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class UserHistoryRecord extends BaseRecord
{
  public UserHistoryRecord()
  {
    this("UserHistory");
  }
  
  private UserHistoryRecord(String paramString)
  {
    super(paramString, 45);
  }
  
  public final ArrayList getHistoryItems()
  {
    int i = getHistoryCount();
    ArrayList localArrayList = new ArrayList();
    for (int j = 0; j < i; j++)
    {
      // Every history item is tagged with type 2 as it is wrapped.
      BookmarkItem localBrowsingHistoryItem = new BookmarkItem((NodeRecord)getChild(1, j));
      localBrowsingHistoryItem.setType(2);
      localArrayList.add(localBrowsingHistoryItem);
    }
    return localArrayList;
  }
  
  public final void setInputUrlCount(int paramInt)
  {
    setCount(2, paramInt);
  }
  
  public final void addInputUrl(InputValueRecord inputValueRecord)
  {
    putChild(2, "InputURL", inputValueRecord);
  }
  
  public final void addHistoryItem(BookmarkItem browsingHistoryItem)
  {
    putChild(1, "browsingHistory", browsingHistoryItem);
  }
  
  public final void removeHistoryItem(String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {	
    	return;
    }
    ArrayList localArrayList = getHistoryItems();
    Iterator localIterator = localArrayList.iterator();
    // The loop walks a separately built list, so removing a child does not disturb it; every entry
    // with a matching URL is removed, not only the first.
    while (localIterator.hasNext())
    {
    	BookmarkItem browsingHistoryItem = (BookmarkItem)localIterator.next();
      if (paramString.equals(browsingHistoryItem.getUrl())) {
    	  removeChild(1, browsingHistoryItem);
      }
    }
  }
  
  public final void clearHistory()
  {
    setCount(1, 149);
  }
  
  public final void removeInputUrl(String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {	
    	return;
    }
    ArrayList<InputValueRecord> localArrayList = getInputUrls();
    for (InputValueRecord inputValueRecord : localArrayList) {
      // Like removeHistoryItem, this removes every input URL whose value matches; null or empty
      // text removes nothing.
      if (paramString.equals(inputValueRecord.getValue())) {
    	  removeChild(2, inputValueRecord);
      }
    }
  }
  
  public final void insertInputUrl(InputValueRecord paramInputValueRecord)
  {
    if (this.node == null) {
    	return;
    }
    // Index 0 places the new input URL ahead of the existing ones.
    insertChild(2, "InputURL", paramInputValueRecord, 0);
  }
  
  public final void insertHistoryItem(BookmarkItem paramBrowsingHistoryItem)
  {
    if (this.node == null) {
    	return;
    }
    insertChild(1, "browsingHistory", paramBrowsingHistoryItem, 0);
  }
  
  public final int getHistoryCount()
  {
    if (!hasNode()) {	
    	return 0;
    }
    return getCount(1);
  }
  
  public final void addSavedInput(InputValueRecord inputValueRecord)
  {
    // Saved inputs use the same child name as input URLs but live in slot 3.
    putChild(3, "InputURL", inputValueRecord);
  }
  
  public final ArrayList getInputUrls()
  {
    ArrayList arrayList = new ArrayList();
    int i = getInputUrlCount();
    for (int j = 0; j < i; j++) {
      arrayList.add(new InputValueRecord((NodeRecord)getChild(2, j)));
    }
    return arrayList;
  }
  
  public final boolean containsSavedInput(InputValueRecord inputValueRecord)
  {
    // Matches by value only: empty values never count as contained, and the first equal saved
    // value returns true.
    if (TextUtils.isEmpty(inputValueRecord.getValue())) {	
    	return false;
    }
    ArrayList localArrayList = getSavedInputs();
    Iterator localIterator = localArrayList.iterator();
    while (localIterator.hasNext())
    {
    	InputValueRecord localInputValueRecord2 = (InputValueRecord)localIterator.next();
      if (inputValueRecord.getValue().equals(localInputValueRecord2.getValue())) {	
    	  return true;
      }
    }
    return false;
  }
  
  public final int getInputUrlCount()
  {
    if (!hasNode()) {	
    	return 0;
    }
    return getCount(2);
  }
  
  public final int getSavedInputCount()
  {
    if (!hasNode()) {	
    	return 0;
    }
    return getCount(3);
  }
  
  public final ArrayList getSavedInputs()
  {
    ArrayList arrayList = new ArrayList();
    int i = getSavedInputCount();
    for (int j = 0; j < i; j++) {
      arrayList.add(new InputValueRecord((NodeRecord)getChild(3, j)));
    }
    return arrayList;
  }
  
}
