/*
 * CardManager is a single shared instance that owns a CardList and persists it with a DataStore
 * under the key "card". addCard only queues cards; resetCards then merges the queue into the list.
 * A queued card with a known id replaces the old one and keeps its new bit and rows, a card with
 * an unknown id is appended, and listed cards missing from the queue are removed together with
 * their image files. The first merge picks the show limit from total memory. save uses the store
 * that load creates, so load must run first; resetCards calls it when needed.
 */
package unnamed;

import com.uc.platform.PlatformInfo;
import com.uc.platform.StorageInfo;

import java.util.ArrayList;

public final class CardManager
{
  private static final String CARD_KEY = "card";
  private static CardManager instance = new CardManager();
  private CardList cardList = new CardList();
  private ArrayList pendingCards = null;
  private DataStore dataStore = null;
  private boolean loaded = false;
  
  public static CardManager getInstance()
  {
    return instance;
  }
  
  private void insertCardAt(Card paramCard, int paramInt)
  {
    // Accepts indexes from 0 up to the card count inclusive, so appending at the end works; an
    // index outside that range drops the card without notice.
    if ((paramInt >= 0) && (paramInt <= this.cardList.getCardCount())) {
      this.cardList.insertCard(paramCard, paramInt);
    }
  }
  
  public static boolean applyResponse(Card paramCard, String paramString1, String paramString2)
  {
    boolean bool1 = false;
    if (paramCard != null)
    {
      // ResourceParser fills the card from paramString2, and only when that succeeds are the etag
      // (if it is non-null) and the current time stamped on the card; a null card gives false.
      boolean bool2 = new ResourceParser().load(paramString2, paramCard);
      bool1 = bool2;
      if (bool2)
      {
        if (paramString1 != null) {
          paramCard.setEtag(paramString1);
        }
        paramCard.setTime(System.currentTimeMillis());
        bool1 = bool2;
      }
    }
    return bool1;
  }
  
  private void removeCardById(int paramInt)
  {
    ArrayList localArrayList = this.cardList.getCards();
    int i = 0;
    for (;;)
    {
      if (i >= localArrayList.size()) {
        return;
      }
      Card localCard = (Card)localArrayList.get(i);
      if (localCard.getId() == paramInt)
      {
        // The image file is named by the card id inside getImageDir and is deleted before the card
        // leaves the list.
        FileStore.deleteFile(getImageDir() + localCard.getId());
        this.cardList.removeCard(localCard);
        return;
      }
      i += 1;
    }
  }
  
  private static String getBaseDir()
  {
    // Builds the platform data directory followed by "/user/card/".
    return StringUtils2.concat(PlatformInfo.getInstance().getDataDir(), "/", "user", "/", CARD_KEY, "/");
  }
  
  public static String getImageDir()
  {
    return getBaseDir() + "images/";
  }
  
  public final Card findCard(int paramInt)
  {
    ArrayList localArrayList = this.cardList.getCards();
    int i = 0;
    Card localCard;
    for (;;)
    {
      if (i >= localArrayList.size()) {
        return null;
      }
      localCard = (Card)localArrayList.get(i);
      if (localCard.getId() == paramInt) {
        break;
      }
      i += 1;
    }
    return localCard;
  }
  
  /**
   * Only queues the card, and ids of 0 or less are ignored. It takes effect on the next resetCards.
   */
  public final void addCard(int paramInt1, String paramString1, String paramString2, String paramString3, int paramInt2, int paramInt3, int paramInt4, String paramString4)
  {
    if (paramInt1 > 0)
    {
      if (this.pendingCards == null) {
        this.pendingCards = new ArrayList();
      }
      Card localCard = new Card();
      localCard.setId(paramInt1);
      localCard.setAttribute(paramInt3);
      localCard.setType(paramInt4);
      localCard.setUrl(paramString1);
      localCard.setTitle(paramString2);
      localCard.setDescrip(paramString3);
      localCard.setUpdate(paramInt2);
      localCard.setMore(paramString4);
      this.pendingCards.add(localCard);
    }
  }
  
  public final void moveToTop(Card paramCard)
  {
    if (paramCard != null)
    {
      ArrayList localArrayList = this.cardList.getCards();
      for (int i = 0; i < localArrayList.size(); i++)
      {
        if (((Card)localArrayList.get(i)).getId() == paramCard.getId())
        {
          // Removes the stored entry with the same id and then inserts paramCard at index 0; if
          // the id was not listed, the card is simply inserted as a new entry.
          this.cardList.removeCard(paramCard);
          break;
        }
      }
      insertCardAt(paramCard, 0);
    }
  }
  
  public final void moveCardToEnd(Card paramCard)
  {
    if (paramCard != null)
    {
      ArrayList localArrayList = this.cardList.getCards();
      for (int i = 0; i < localArrayList.size(); i++)
      {
        if (((Card)localArrayList.get(i)).getId() == paramCard.getId())
        {
          this.cardList.removeCard(paramCard);
          break;
        }
      }
      // After the removal, the size is a valid index for insertCardAt, so the card is appended.
      insertCardAt(paramCard, this.cardList.getCards().size());
    }
  }
  
  public final boolean load()
  {
    // The loaded flag is set before the read, so isLoaded becomes true even when the read fails.
    this.dataStore = DataStore.createUnencrypted();
    markLoaded();
    return this.dataStore.read(CARD_KEY, "data", this.cardList);
  }
  
  public final void save()
  {
    // Publishes the count of cards that are not new to CardFactory.cardCount before the list is
    // written.
    com.uc.bordcast.CardFactory.cardCount = this.cardList.countVisible();
    this.dataStore.write(CARD_KEY, "data", this.cardList);
  }
  
  public final CardList getCardList()
  {
    return this.cardList;
  }
  
  public final ArrayList getCards()
  {
    return this.cardList.getCards();
  }
  
  public final boolean hasCards()
  {
    if ((this.cardList.isPresent()) && (this.cardList.getCardCount() > 0)) {
      return true;
    }
    return false;
  }
  
  public final boolean resetCards()
  {
    int j = 3;
    if (this.dataStore == null) {
      load();
    }
    // True when no cards were listed before this merge. It becomes the return value when a queue
    // exists; without a queue the method returns false.
    boolean bool1 = !hasCards();
    if (this.pendingCards != null)
    {
      if (this.dataStore == null) {
        load();
      }
      ArrayList localArrayList1 = this.cardList.getCards();
      ArrayList localArrayList2 = new ArrayList();
      int i = this.cardList.getMaxShow();
      if (i < 0)
      {
        // choose how many cards to show from the total memory size
        long l = StorageInfo.getTotalMemory();
        if (l != -1L)
        {
          // The total is divided by 1024 twice. Below 128 gives 0, below 256 gives 2, 256 to 511
          // keeps 3, 512 to 1023 gives 5, 1024 to 2047 gives 8, and higher gives 10; for example
          // 768 gives 5. A total of -1 keeps 3. The limit is saved and read back, so this happens
          // only once.
          l = l / 1024L / 1024L;
          if (l < 128L) {
            j = 0;
          } else if (l < 256L) {
            j = 2;
          } else if (l >= 512L) {
            j = l < 1024L ? 5 : l < 2048L ? 8 : 10;
          }
        }
        this.cardList.setMaxShow(j);
        save();
        i = this.cardList.getMaxShow();
      }
      for (int m = 0; m < this.pendingCards.size(); m++)
      {
        Card localCard1 = (Card)this.pendingCards.get(m);
        Card localCard2 = null;
        for (int k = 0; k < localArrayList1.size(); k++)
        {
          Card localCard = (Card)localArrayList1.get(k);
          if (localCard.getId() == localCard1.getId())
          {
            localCard2 = localCard;
            break;
          }
        }
        if (localCard2 != null)
        {
          // The update inherits the new bit and rows of the old card and takes its place. The old
          // card is dropped from localArrayList1, so whatever is left there afterwards is missing
          // from the queue.
          localCard1.setNew(localCard2.isNew());
          localCard1.addRows(localCard2.getRows());
          this.cardList.replaceCard(localCard2, localCard1);
          localArrayList1.remove(localCard2);
        }
        else
        {
          // When the list already had cards, newly seen ids arrive locked. Every new id gets the
          // new bit, and only those that did not already carry it become candidates to be shown
          // below.
          if (!bool1) {
            localCard1.setLocked(true);
          }
          this.cardList.addCard(localCard1);
          if (!localCard1.isNew())
          {
            localCard1.setNew(true);
            localArrayList2.add(localCard1);
          }
        }
      }
      for (int m = 0; m < localArrayList1.size(); m++) {
        // Cards absent from the queue are removed by id, and their image files are deleted too.
        removeCardById(((Card)localArrayList1.get(m)).getId());
      }
      if ((i >= 0) && (localArrayList2.size() > 0))
      {
        int k = this.cardList.countVisible();
        // Shows at most the limit minus the cards already visible: with a limit of 5, 3 visible
        // and 4 candidates, min(4, 2) clears the new bit on 2. A negative gap runs no loop, and on
        // a merge into a non-empty list the first shown card also expands the list.
        int n = Math.min(localArrayList2.size(), i - k);
        for (int m = 0; m < n; m++)
        {
          ((Card)localArrayList2.get(m)).setNew(false);
          if ((!bool1) && (m == 0)) {
            this.cardList.setExpanded(true);
          }
        }
      }
      // Dropping the queue means a later resetCards without any addCard returns false and changes
      // nothing.
      this.pendingCards.clear();
      this.pendingCards = null;
    }
    else
    {
      bool1 = false;
    }
    return bool1;
  }
  
  public final int getMaxShow()
  {
    return this.cardList.getMaxShow();
  }
  
  public final void markLoaded()
  {
    this.loaded = true;
  }
  
  public final boolean isLoaded()
  {
    return this.loaded;
  }
}
