package unnamed;

/**
 * One tile of the home page (FolderNode is the folder kind), kept as a record so that the tile
 * list is saved as one tree. Wrappers built over the same record are the same tile.
 * Flag bits (field 5): 1 built-in icon, 2 packaged icon, 4 icon to fetch by the sync, 8 title
 * taken from the URL (new), 0x10 icon loading, 0x20 fixed, 0x40 not a drop target, 0x80 deleted,
 * 0x100 default title, 0x200 name locked, 0x400 the add tile, 0x2000 the most-visited folder.
 */
public class HomeWidgetData extends BaseRecord {
    private static final String NODE_LABEL = "Widget";
    static final int TYPE_WIDGET = 0x1E;

    public HomeWidgetData() {
        super(NODE_LABEL, TYPE_WIDGET);
    }

    public HomeWidgetData(String title, String url) {
        this();
        setTitle(title);
        setUrl(url);
    }

    public HomeWidgetData(String title, String url, String iconPath) {
        this(title, url);
        setIconPath(iconPath);
    }

    public HomeWidgetData(NodeRecord rec) {
        super(rec);
    }

    protected HomeWidgetData(String label, int typeId) {
        super(label, typeId);
    }

    /** The same tile: both wrap one record. */
    @Override
    public boolean equals(Object o) {
        return o instanceof HomeWidgetData && node != null && ((HomeWidgetData) o).node == node;
    }

    @Override
    public int hashCode() {
        return node == null ? 0 : System.identityHashCode(node);
    }

    public final String getTitle() {
        return getString(1);
    }

    public final void setTitle(String title) {
        put(1, "title", title == null ? "" : title);
    }

    public final String getName() {
        return getTitle();
    }

    public final void setName(String name) {
        setTitle(name);
    }

    public final String getUrl() {
        String url = getString(2);
        return url == null ? "" : url;
    }

    public final void setUrl(String url) {
        put(2, "url", url == null ? "" : url);
    }

    /** The raw icon name for built-in/packaged icons, else the BitmapCache key. */
    public final String getIconPath() {
        return getString(3);
    }

    public final void setIconPath(String path) {
        put(3, "icon", path == null ? "" : path);
    }

    public final String getIconKey() {
        return getIconPath();
    }

    public final void setIconKey(String key) {
        setIconPath(key);
    }

    public final int getFlags() {
        return getInt(4);
    }

    public final void setFlags(int flags) {
        put(4, "flags", flags);
    }

    public final void addFlag(int flag) {
        setFlags(getFlags() | flag);
    }

    public final void clearFlag(int flag) {
        setFlags(getFlags() & ~flag);
    }

    public final boolean hasFlag(int flag) {
        return (getFlags() & flag) != 0;
    }

    public final void setConnectType(int type) {
        put(5, "conntype", type);
    }

    public final int getConnectType() {
        return getInt(5);
    }

    public final void setType(int type) {
        put(6, "type", type);
    }

    /** 4: no icon known yet for this tile (the sync should fetch it). */
    public final void setIconType(int type) {
        if (type == 4) {
            addFlag(4);
        }
    }

    public final Object getData() {
        return node;
    }

    public final boolean hasBuiltInIcon() {
        return hasFlag(1);
    }

    public final boolean hasPackagedIcon() {
        return hasFlag(2);
    }

    public final boolean needsSync() {
        return hasFlag(4);
    }

    public final boolean isNew() {
        return hasFlag(8);
    }

    public final boolean isFixed() {
        return hasFlag(0x20);
    }

    public final boolean isDropDisabled() {
        return hasFlag(0x40);
    }

    public final boolean isDeleted() {
        return hasFlag(0x80);
    }
}
