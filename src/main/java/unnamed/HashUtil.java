package unnamed;

import java.util.ArrayList;

public class HashUtil {
    // ---- home page tiles (HomepageController's data manager)

    private static HashUtil instance;
    private static String cacheDir;
    private static final String NAVI_DIR = "navi";
    /** Tag 1: the home tiles in grid order; tag 2: 1 once the history was imported. */
    private BaseRecord widgetList = new BaseRecord("WidgetList", 0x1D);
    private DataStore widgetStore;
    private MostVisitManager mostVisitManager;
    private BannerBean bannerBean;
    private BannerSetting bannerSetting;
    private LoadListener loadListener;

    public static synchronized HashUtil getInstance() {
        if (instance == null) {
            instance = new HashUtil();
        }
        return instance;
    }

    public final boolean load() {
        widgetStore = DataStore.createUnencrypted();
        boolean ok = widgetStore.read(NAVI_DIR, "data", widgetList);
        if (!widgetList.isValid()) {
            widgetList = new BaseRecord("WidgetList", 0x1D);
        }
        bannerSetting = new BannerSetting();
        if (!widgetStore.read(NAVI_DIR, "banner", bannerSetting)) {
            bannerSetting = new BannerSetting();
        }
        return ok;
    }

    public final void save() {
        if (widgetStore == null) {
            widgetStore = DataStore.createUnencrypted();
        }
        widgetStore.write(NAVI_DIR, "data", widgetList);
    }

    private static HomeWidgetData wrap(Object rec) {
        if (!(rec instanceof NodeRecord)) {
            return null;
        }
        NodeRecord node = (NodeRecord) rec;
        return node.getType() == 0x1F ? new FolderNode(node) : new HomeWidgetData(node);
    }

    public final ArrayList getItems() {
        ArrayList items = new ArrayList();
        for (int i = 0; i < widgetList.getCount(1); i++) {
            items.add(wrap(widgetList.getNode(1, i)));
        }
        return items;
    }

    public final int getItemCount() {
        return widgetList.getCount(1);
    }

    public final HomeWidgetData getItem(int index) {
        return wrap(widgetList.getNode(1, index));
    }

    public final boolean containsItem(HomeWidgetData data) {
        return widgetList.indexOfNode(1, data) >= 0;
    }

    public final int indexOf(HomeWidgetData data) {
        return widgetList.indexOfNode(1, data);
    }

    public final void addItem(HomeWidgetData data) {
        widgetList.addNode(1, data);
    }

    public final void removeItem(HomeWidgetData data) {
        widgetList.removeNode(1, data);
    }

    public final void replaceItem(HomeWidgetData oldData, HomeWidgetData newData) {
        widgetList.replaceNode(1, oldData, newData);
    }

    public final void swapItems(HomeWidgetData a, HomeWidgetData b) {
        widgetList.linkNodes(a, b);
    }

    /** Moves data to the place right after anchor. */
    public final void moveAfter(HomeWidgetData data, HomeWidgetData anchor) {
        if (data == null || anchor == null || data.equals(anchor) || !containsItem(anchor)) {
            return;
        }
        widgetList.removeNode(1, data);
        widgetList.insertNodeAfter(1, anchor, data);
    }

    /** A URL compared without scheme, "www." and trailing slash, its host in lower case. */
    static String urlKey(String url) {
        if (url == null) {
            return "";
        }
        String key = url.trim();
        int scheme = key.indexOf("://");
        if (scheme >= 0) {
            key = key.substring(scheme + 3);
        }
        int end = key.length();
        for (int i = 0; i < 3; i++) {
            end = key.indexOf("/?#".charAt(i)) >= 0 ? Math.min(end, key.indexOf("/?#".charAt(i))) : end;
        }
        key = key.substring(0, end).toLowerCase(java.util.Locale.ROOT) + key.substring(end);
        if (key.startsWith("www.")) {
            key = key.substring(4);
        }
        while (key.endsWith("/")) {
            key = key.substring(0, key.length() - 1);
        }
        return key;
    }

    /**
     * Mode 2 looks at the grid tiles only, mode 1 also inside the folders.
     */
    public final HomeWidgetData findItem(String url, int mode) {
        String key = urlKey(url);
        if (key.length() == 0) {
            return null;
        }
        ArrayList items = getItems();
        for (int i = 0; i < items.size(); i++) {
            HomeWidgetData data = (HomeWidgetData) items.get(i);
            if (data instanceof FolderNode) {
                if (mode == 1) {
                    ArrayList children = ((FolderNode) data).getItems();
                    for (int j = 0; j < children.size(); j++) {
                        HomeWidgetData child = (HomeWidgetData) children.get(j);
                        if (key.equals(urlKey(child.getUrl()))) {
                            return child;
                        }
                    }
                }
            } else if (key.equals(urlKey(data.getUrl()))) {
                return data;
            }
        }
        return null;
    }

    /** Every tile with this URL, in the grid and in the folders. */
    private ArrayList findAll(String url) {
        ArrayList found = new ArrayList();
        String key = urlKey(url);
        ArrayList items = getItems();
        for (int i = 0; i < items.size(); i++) {
            HomeWidgetData data = (HomeWidgetData) items.get(i);
            ArrayList group = data instanceof FolderNode ? ((FolderNode) data).getItems() : null;
            if (group == null) {
                group = new ArrayList();
                group.add(data);
            }
            for (int j = 0; j < group.size(); j++) {
                HomeWidgetData d = (HomeWidgetData) group.get(j);
                if (key.length() > 0 && key.equals(urlKey(d.getUrl()))) {
                    found.add(d);
                }
            }
        }
        return found;
    }

    /** A tile whose title was made from its URL takes the page's real title. */
    public final void updateTitle(String url, String title) {
        boolean changed = false;
        ArrayList found = findAll(url);
        for (int i = 0; i < found.size(); i++) {
            HomeWidgetData data = (HomeWidgetData) found.get(i);
            if (data.isNew()) {
                data.setTitle(title);
                data.clearFlag(8);
                changed = true;
            }
        }
        if (changed) {
            save();
        }
    }

    public final FolderNode getMostVisitedFolder() {
        for (int i = 0; i < getItemCount(); i++) {
            HomeWidgetData data = getItem(i);
            if (isMostVisitedFolder(data)) {
                return (FolderNode) data;
            }
        }
        return null;
    }

    public final MostVisitManager getMostVisitManager() {
        if (mostVisitManager == null) {
            mostVisitManager = new MostVisitManager();
            mostVisitManager.load();
        }
        return mostVisitManager;
    }

    /** Reads the visit data again from its store. */
    public final void refreshMostVisited() {
        getMostVisitManager().load();
    }

    public final void removeVisitedUrl(String url) {
        getMostVisitManager().removeHost(url);
        getMostVisitManager().save();
    }

    public final boolean isHistoryImported() {
        return widgetList.getInt(2) != 0;
    }

    /** Imports the visits kept by the older store once; true when some were imported. */
    public final boolean importHistory() {
        boolean imported = getMostVisitManager().importLegacyData();
        widgetList.put(2, "imported", 1);
        return imported;
    }

    /**
     * The banner bean ("leftnavi_banner") of the update data, handed over while the update data is
     * applied; the home page shows it again.
     */
    public final void setBannerBean(BannerBean bean) {
        bannerBean = bean;
        if (loadListener != null) {
            loadListener.requestBannerRefresh();
        }
    }

    /** The banner from the update data, unless the user closed it or its time is over. */
    public final BannerMessage getBanner() {
        if (bannerBean == null) {
            return null;
        }
        BannerMessage banner = bannerBean.getBanner();
        if (banner == null || banner.getImage() == null) {
            return null;
        }
        String id = StringUtils2.bytesToString(banner.getBytes(4));
        if (bannerSetting != null && bannerSetting.getIgnoredMd5s().contains(id)) {
            return null;
        }
        long now = System.currentTimeMillis() / 1000L;
        if (banner.getEndTime() > 0 && now > banner.getEndTime()) {
            return null;
        }
        return banner;
    }

    public final void dismissBanner() {
        BannerMessage banner = getBanner();
        if (banner != null && bannerSetting != null) {
            bannerSetting.addIgnoredMd5(StringUtils2.bytesToString(banner.getBytes(4)));
        }
    }

    public final void saveBannerState() {
        if (widgetStore != null && bannerSetting != null) {
            widgetStore.write(NAVI_DIR, "banner", bannerSetting);
        }
    }

    public final void setListener(LoadListener listener) {
        loadListener = listener;
    }

    /** The icon sync answered for this URL: no more fetching, no spinner. */
    public final void markSynced(String url, Object data) {
        ArrayList found = findAll(url);
        for (int i = 0; i < found.size(); i++) {
            ((HomeWidgetData) found.get(i)).clearFlag(0x14);
        }
    }

    /** The icon sync failed for this URL: the spinner stops, the fetch is tried next time. */
    public final void markFailed(String url) {
        ArrayList found = findAll(url);
        for (int i = 0; i < found.size(); i++) {
            ((HomeWidgetData) found.get(i)).clearFlag(0x10);
        }
    }

    /** Keeps a fetched icon where BitmapCache.loadFromDisk looks for it. */
    public final void saveIcon(String url, byte[] data) {
        FileStore.writeFile(getCacheDir(), getIconKey(url), data);
    }

    /** Called before the update data is applied: the tile data must be there to take sites. */
    public final void prepare() {
        if (widgetStore == null) {
            load();
        }
    }

    /**
     * A site from the update data (winType bits: 1 deletable, 2 shown first, 4 movable) becomes a
     * tile, in the named folder when a group is given. A site already present is left alone.
     */
    public final void addSite(String group, String title, String url, String icon, int winType) {
        if (StringUtils2.isEmpty(url) || findItem(url, 1) != null) {
            return;
        }
        HomeWidgetData site = new HomeWidgetData(title, url);
        if ((winType & 1) == 0) {
            site.addFlag(0x20);
        }
        if (!StringUtils2.isEmpty(icon) && icon.indexOf("://") < 0) {
            site.setIconPath(icon);
            site.addFlag(2);
        } else {
            site.setIconKey(getIconKey(url));
            if (!BitmapCache.getInstance().loadFromDisk(site.getIconKey())) {
                site.addFlag(4);
            }
        }
        if (StringUtils2.isEmpty(group)) {
            if ((winType & 2) != 0) {
                widgetList.insertChild(1, "Widget", site, 0);
            } else {
                addItem(site);
            }
        } else {
            FolderNode folder = null;
            for (int i = 0; i < getItemCount() && folder == null; i++) {
                HomeWidgetData d = getItem(i);
                if (d instanceof FolderNode && group.equals(d.getTitle()) && !isMostVisitedFolder(d)) {
                    folder = (FolderNode) d;
                }
            }
            if (folder == null) {
                folder = new FolderNode(group, "");
                folder.addFlag(0x1000);
                addItem(folder);
            }
            folder.addItem(site);
        }
        save();
        if (loadListener != null) {
            loadListener.requestWidgetReload();
        }
    }

    /** After a theme switch: the tile icons are drawn again in the new theme. */
    public final void update() {
        MessageSender.send(MessageCodes.REFRESH_WIDGET_ICONS);
    }

    public static boolean isMostVisitedFolder(HomeWidgetData data) {
        return data instanceof FolderNode && data.hasFlag(0x2000);
    }

    public static boolean useDefaultTitle(HomeWidgetData data) {
        return data != null && data.hasFlag(0x100);
    }

    /** The icon key of a domain (file name in the icon cache). */
    public static String toIconKey(String domain) {
        return hash(domain);
    }

    public static String hash(String domain) {
        String d = domain == null ? "" : domain.toLowerCase(java.util.Locale.ROOT);
        try {
            byte[] md = java.security.MessageDigest.getInstance("MD5").digest(d.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder("i");
            for (int i = 0; i < md.length; i++) {
                sb.append(Integer.toHexString((md[i] & 0xFF) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            return "i" + Integer.toHexString(d.hashCode());
        }
    }

    /** The icon key of a full URL: the key of its domain. */
    public static String getIconKey(String url) {
        String host = urlKey(url);
        int slash = host.indexOf('/');
        if (slash >= 0) {
            host = host.substring(0, slash);
        }
        int colon = host.indexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        return hash(host);
    }

    public static synchronized void init() {
        if (cacheDir == null) {
            cacheDir = com.uc.platform.PlatformInfo.getInstance().getDataDir() + "/user/navi/icons/";
            FileStore.createDirs(cacheDir);
        }
    }

    public static String getCacheDir() {
        init();
        return cacheDir;
    }

    // ---- digests, languages and the start-up snapshot

    /** The language codes the browser offers; one per label of string array 17. */
    public static final String[] LANGUAGE_VALUES = {"en"};

    /** The MD5 of text's UTF-8 bytes as 32 lower-case hex digits ("" for null). */
    public static String digest(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : md5) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The language part of a locale name ("en-US" or "en_US" gives "en"), lower case; "" for null. */
    public static String getLanguage(String locale) {
        if (locale == null) {
            return "";
        }
        int end = locale.length();
        int dash = locale.indexOf('-');
        int underscore = locale.indexOf('_');
        if (dash >= 0) {
            end = dash;
        }
        if (underscore >= 0 && underscore < end) {
            end = underscore;
        }
        return locale.substring(0, end).toLowerCase(java.util.Locale.ENGLISH);
    }

    static java.io.File snapshotFile() {
        return new java.io.File(com.uc.platform.PlatformInfo.getInstance().getDataDir(), "files/snapshot.png");
    }

    /** Whether a start-up snapshot of the screen is stored. */
    public final boolean hasSnapshot() {
        return snapshotFile().isFile();
    }

    /** The stored start-up snapshot, or null when there is none or it cannot be read. */
    public static android.graphics.Bitmap getSnapshotBitmap() {
        java.io.File f = snapshotFile();
        return f.isFile() ? android.graphics.BitmapFactory.decodeFile(f.getPath()) : null;
    }
}
