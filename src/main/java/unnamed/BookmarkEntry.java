package unnamed;

/**
 * A plain entry. As a bookmark: id, parentId, flags (4 link, 5 folder, 2 protected, 8 hidden,
 * 0x10 direct), title, url, with dirty and pendingTitle used while syncing. As a node of a stats
 * request tree (StatsRequestBuilder): tag, label, type (a NodeRecord kind, 14 for a group whose
 * value is an Object[] of entries), value, next.
 */
public final class BookmarkEntry {
    public int id;
    public int parentId;
    public byte flags;
    public String title;
    public String url;
    public boolean dirty;
    public String pendingTitle;

    public byte tag;
    public byte label;
    public byte type;
    public Object value;
    public BookmarkEntry next;
    public boolean populated = true;
    /** The bookmark group an entry-list node belongs to. */
    public int ownerId;
}
