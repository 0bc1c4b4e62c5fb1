package unnamed;

import android.graphics.Bitmap;

/**
 * One entry of the bookmark list, the history, the search engines and the top sites (the code
 * also calls it BrowsingHistoryItem). A record (type 46) so history items persist inside
 * UserHistoryRecord: tags 1 title, 2 url, 3 time, 4 type, 5 image name, 6 source, 7 id,
 * 8 parent id, 9 folder, 10 url type (1 = direct), 11 category (6 = read mode), 12 section,
 * 13 home page index the item was picked for.
 * Type: 0 visited page, 2 history entry, 3 typed url, others set by the search code.
 */
public class BookmarkItem extends BaseRecord {
    private Bitmap icon;

    public BookmarkItem() {
        super("browsingHistory", 46);
        setId(-1);
        setParentId(-1);
    }

    public BookmarkItem(NodeRecord record) {
        super(record);
        if (node == null) {
            node = new NodeRecord(0, "browsingHistory", 1, 46);
        }
    }

    public final String getTitle() {
        return getString(1);
    }

    public final void setTitle(String title) {
        setString(1, "title", title);
    }

    public final String getUrl() {
        return getString(2);
    }

    public final void setUrl(String url) {
        setString(2, "url", url);
    }

    /** Makes the item ready to hand on: the address trimmed, no null title. */
    public final void prepare() {
        setUrl(getUrl() == null ? "" : getUrl().trim());
        if (getTitle() == null) {
            setTitle("");
        }
    }

    public final long getTime() {
        return getLong(3);
    }

    public final void setTime(long time) {
        setLong(3, "time", time);
    }

    public final int getType() {
        return getInt(4);
    }

    public final void setType(int type) {
        setInt(4, "type", type);
    }

    public final String getImageName() {
        return getString(5);
    }

    /** The name is kept with the record; the bitmap only in memory. */
    public final void setImage(String name, Bitmap bitmap) {
        setString(5, "image", name);
        icon = bitmap;
    }

    public final Bitmap getIcon() {
        return icon;
    }

    public final void setIcon(Bitmap bitmap) {
        icon = bitmap;
    }

    public final int getSource() {
        return getInt(6);
    }

    public final void setSource(int source) {
        setInt(6, "source", source);
    }

    public final int getId() {
        return getInt(7, -1);
    }

    public final void setId(int id) {
        setInt(7, "id", id);
    }

    public final int getParentId() {
        return getInt(8, -1);
    }

    public final void setParentId(int id) {
        setInt(8, "parentId", id);
    }

    public final boolean isFolder() {
        return getBoolean(9);
    }

    public final void setFolder(boolean folder) {
        setBoolean(9, "folder", folder);
    }

    public final int getUrlType() {
        return getInt(10);
    }

    public final void setUrlType(int type) {
        setInt(10, "urlType", type);
    }

    public final int getFlag() {
        return getUrlType();
    }

    public final void setFlag(int flag) {
        setUrlType(flag);
    }

    public final int getCategory() {
        return getInt(11);
    }

    public final void setCategory(int category) {
        setInt(11, "category", category);
    }

    public final boolean isSection() {
        return getBoolean(12);
    }

    public final void setSection(boolean section) {
        setBoolean(12, "section", section);
    }

    public final int getPageIndex() {
        return getInt(13);
    }

    public final void setPageIndex(int index) {
        setInt(13, "pageIndex", index);
    }
}
