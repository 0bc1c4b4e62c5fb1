/*
 * Builds the BookmarkEntry trees that a browser client serializes into statistics reports and
 * update requests, stores named settings in static fields, and adds a few page-building helpers.
 * Each node has a tag, a label, a type code and a value. Nodes of type 14 hold an Object[] of
 * children, and sibling rows are chained through next. The build methods put together a root node,
 * Parser.write serializes it and StringUtils.encodeBytes encodes the result; buildStatBytes and
 * buildRequestBytes also put a fixed 16-byte prefix in front. applyConfig fills the static fields
 * that the rest of the program reads, and attach must run before any instance method that needs
 * the host.
 */
package unnamed;

import android.os.Build;

import com.uc.bordcast.CardFactory;
import com.uc.browser.ActivityBrowser;
import com.uc.browser.BrowserController;
import com.uc.browser.DataCollector;
import com.uc.browser.homepage.WidgetDataStore;
import com.uc.platform.DownloadPrefs;
import com.uc.platform.PhoneInfo;
import com.uc.platform.StorageInfo;
import com.uc.platform.StorageInfoHelper;
import com.uc.platform.WindowIds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * 统计消息打包。
 */
public final class StatsRequestBuilder {
    /**
     * Supplies the panel to readButtonText when the caller passes none; it is set by attach and is
     * null until then.
     */
    private DeviceFeatures host;

    /** list广告下载间隔(毫秒) */
    private Object slDownloadAd;

    /**
     * 来自后台配置的"csi_prefix"的值。
     */
    public static String csiPrefix = "";

    /**
     * 来自后台配置的"csi_maxad"的值，最大为5。
     */
    public static byte csiMaxAd = 5;

    /**
     * 联想输入需要的参数
     */
    public static int associationCount = 0;

    /**
     * These stay null until applyConfig receives association_url, nighttheme_dwlink or
     * url_search_engine.
     */
    public static String associationUrl = null;
    public static String nightThemeDwlink = null;
    public static String urlSearchEngine = null;
    /** The server setting: host[:port] that every server address points at ("browser.server"). */
    public static String serverHost = System.getProperty("browser.server", "127.0.0.1:8090");
    /**
     * These are computed once, when the class is initialized, from serverHost, so a later change
     * to serverHost does not reach them; applyConfig can replace them through
     * vip_download_interurl1 and vip_download_interurl2.
     */
    public static String vipDownloadUrl1 = "http://" + serverHost + "/vdc1";
    public static String vipDownloadUrl2 = "http://" + serverHost + "/vdc2";

    /**
     * Written by applyConfig from vdc_stat: any integer other than 0 gives true, and a value that
     * is not numeric makes parseInt throw to the caller.
     */
    public static boolean vdcStat = true;

    /**
     * Taken from app_update_interval; a value that does not parse resets it to 0 instead of
     * keeping the old value.
     */
    public static int appUpdateInterval = 0;

    /**
     * Taken from dial_url_update_interval, with the same reset to 0 on a value that does not
     * parse.
     */
    public static int dialUrlUpdateInterval = 0;
    
    /**
     * Set from GP_Commets; 0 gives false and any other integer gives true.
     */
    public static boolean gpComments = true;
    
    
    /**
     * Set from h5_download_switch; 0 gives false and any other integer gives true.
     */
    public static boolean h5DownloadSwitch = false;
    /**
     * mini下载客户端url
     */
    public static String miniDlApi = null;
    
    /**
     * Replaced by mini_dlmode; a value that fails to parse gives 0, not the default 1.
     */
    public static int miniDlMode = 1;
    
    /**
     * mydisk请求头
     */
    public String mydiskUrl = "http://" + serverHost + "/nd/index.php/?channel_id=G2";
    

    /**
     * Stays null until applyConfig receives uc_accept_mark.
     */
    public static String acceptMark;

    public static String mdiskPrefix = "file" + "|" + "mdisk" + "://";

    /**
     * StatsRequestBuilder类实例。
     */
    static StatsRequestBuilder instance;

    /**
     * 返回StatsRequestBuilder类的实例。
     * @return
     */
    public static StatsRequestBuilder getInstance() {
        // Returns null until attach has been called at least once.
        return instance;
    }

    /**
     * 构造单件类实例。
     * @param host
     * @return
     */
    public static StatsRequestBuilder attach(DeviceFeatures host) {
        // The singleton is created only on the first call. A later call keeps the same object and
        // the static settings, and only swaps in the new host.
        if (instance == null) {
            instance = new StatsRequestBuilder();
        }
        instance.host = host;
        return instance;
    }

    /**
     * Returns null when accountName is empty, and buildReport and buildStatBytes then place that
     * null in their child arrays. Otherwise it returns a type-14 node with the given tag and four
     * children: name (1), key (2), level (3) and points (4). Key, level and points are null when
     * their strings are empty or, for the two numbers, do not parse. Negative numbers are raised
     * to 0, so "-3" gives 0 and "12" gives 12.
     */
    private static BookmarkEntry buildKeyedPayload(int tag) {
        BookmarkEntry lead = null;
        if (StringUtils.isNotEmpty(StringUtils.accountName)) {
            BookmarkEntry name = createItem(1, (byte) 2, (byte) 12, StringUtils.accountName);

            BookmarkEntry key = StringUtils.isNotEmpty(StringUtils.accountKey)
                           ? createItem(2, (byte) 2, (byte) 12, StringUtils.accountKey)
                           : null;

            BookmarkEntry level;
            if (StringUtils.isNotEmpty(StringUtils.accountLevel)) {
                int tmp;
                try {
                    tmp = Integer.parseInt(StringUtils.accountLevel);
                    tmp = tmp >= 0 ? tmp : 0;
                    level = createItem(3, (byte) 2, (byte) 1, new Integer(tmp));
                } catch (Exception e) {
                    level = null;
                }
            } else {
                level = null;
            }

            if (StringUtils.isNotEmpty(StringUtils.accountPoints)) {
                int tmp;
                try {
                    tmp = Integer.parseInt(StringUtils.accountPoints);
                    tmp = tmp >= 0 ? tmp : 0;
                    // lead first holds the points child and is then reused for the wrapper node
                    // that contains it.
                    lead = createItem(4, (byte) 1, (byte) 1, new Integer(tmp));
                } catch (Exception e) {
                }
            }

            lead = createItem(tag, (byte) 1, (byte) 14, new Object [] {name, key, level, lead});
        }

        return lead;
    }

    /**
     * 构造消息包头。
     */
    private static BookmarkEntry buildDefaultPayload(int tag, byte proto) {
        return createItem(tag, proto, (byte) 14,
                           new Object [] {
                               createItem(1, (byte) 2, (byte) 12, SettingsManager.getInstance().getUcid()),
                               createItem(2, (byte) 2, (byte) 12, DeviceFeatures.version),
                               createItem(3, (byte) 2, (byte) 12, DeviceFeatures.resolution),
                               createItem(4, (byte) 2, (byte) 12, DeviceFeatures.sessionId),
                               createItem(5, (byte) 2, (byte) 12, DeviceFeatures.serverAddress),
                               createItem(6, (byte) 2, (byte) 12, "15011611"),
                               createItem(7, (byte) 2, (byte) 12, DeviceFeatures.compressMode),
                               createItem(8, (byte) 1, (byte) 12, DeviceFeatures.screenInfo),
                               createItem(9, (byte) 1, (byte) 12, "tr"),
                               createItem(10, (byte) 1, (byte) 12, DeviceFeatures.userAgent),
                               createItem(11, (byte) 1, (byte) 12, DeviceFeatures.uaState),
                               createItem(12, (byte) 1, (byte) 12, DeviceFeatures.engineVersion),
                               createItem(13, (byte) 1, (byte) 12, "inappreleaserow"),
                           }
                          );
    }

    /**
     * create a bookMarkEntry instance and set its some property
     */
    public static BookmarkEntry createItem(int tag, byte label, byte type, Object value) {
        // Only assigns the four fields. The tag is cast to a byte, so a tag above 127 wraps to a
        // negative value, for example 200 becomes -56.
        BookmarkEntry s = new BookmarkEntry();

        s.tag = (byte) tag;
        s.label = label;
        s.type = type;
        s.value = value;
        return s;
    }

    /**
     * 按行类型构造一条统计记录，不支持的类型返回null。
     */
    private static BookmarkEntry buildEntry(int entry_id, byte r_type, String stat_url, byte row_num, String url, int [] td) {
        BookmarkEntry dummy = null;

        switch (row_num) {

        case 0:
            // Key as field 1, current count td[0] as field 2, stat_url as field 3 and an empty
            // field 4.
            dummy = buildGroup(entry_id, r_type,
                               new Object[] { url, new Integer(td[0]), stat_url, null });
            break;
        case 1:
            // With exactly two parts, the second becomes field 4, so "ab@cd" gives "cd". Any other
            // split result sends "" and leaves the key out.
            String [] t = (String []) StringUtils.split(url, "@");
            if (t == null || t.length != 2)
                dummy = buildGroup(entry_id, r_type,
                                   new Object[] { null, new Integer(td[0]), stat_url, "" });

            else
                dummy = buildGroup(entry_id, r_type,
                                   new Object[] { null, new Integer(td[0]), stat_url, t[1] });
            break;

        case 2:
            // writeInt packs td[0] into four bytes. Byte 1 becomes the count, and bytes 3 and 2
            // are joined as "b3:b2". The bytes are signed, so a byte holding 200 prints as -56.
            byte [] instance = new byte[4];

            StringUtils.writeInt(instance, 0, td[0]);
            byte by1 = instance[1];
            byte by2 = instance[2];
            String instance1 = StringUtils.concat(String.valueOf(instance[3]), ":", String.valueOf(by2));
            dummy = buildGroup(entry_id, r_type,
                               new Object[] { null, new Integer(by1), stat_url, instance1 });

            break;

        case 4:
            // Settings are reloaded before the flag is read, so the key goes out only when details
            // are enabled at this moment; otherwise field 1 is null.
            SettingsManager.load();
            boolean enable = SettingsManager.isDetailEnabled();
            dummy = buildGroup(entry_id, r_type,
                               new Object[] { enable ? url : null, new Integer(td[0]), stat_url, null });

            break;
        default:
            break;
        }

        return dummy;
    }

    /**
     * A non-empty table yields the head of the chain built by fillEntries, with no stat_url and
     * row kind 0. A null or empty table yields a placeholder group with four null children and
     * populated false. appendTable and appendGroups can later overwrite that placeholder's value
     * in place, so no empty row is left at the front.
     */
    private static BookmarkEntry buildTable(int state, byte type, Hashtable dh) {
        BookmarkEntry dummies;

        if (dh != null && !dh.isEmpty()) {
            dummies = fillEntries(null, null, state, type, dh, 0);
        } else {
            dummies = buildGroup(state, type, new Object [4]);
            dummies.populated = false;
        }

        return dummies;
    }

    /**
     * dummies must have at least four elements; they become children 1 to 4. Child 2 gets type 1
     * and the others get type 12, all with label 2. The group itself has type 14 and uses the type
     * argument as its label.
     */
    private static BookmarkEntry buildGroup(int tag, byte type, Object [] dummies) {
        BookmarkEntry dummy = new BookmarkEntry();
        BookmarkEntry login_status = createItem(1, (byte) 2, (byte) 12, dummies[0]);
        BookmarkEntry login_times = createItem(2, (byte) 2, (byte) 1, dummies[1]);
        BookmarkEntry url_id = createItem(3, (byte) 2, (byte) 12, dummies[2]);
        BookmarkEntry url_id_fomatted = createItem(4, (byte) 2, (byte) 12, dummies[3]);
        dummy.tag = (byte) tag;
        dummy.label = type;
        dummy.type = 14;
        dummy.value = new Object [] {login_status, login_times, url_id, url_id_fomatted};

        return dummy;
    }

    /**
     * Each Object[] row needs at least two elements. It becomes a node tagged with state and
     * labelled 3, whose two children take row[0] and row[1]. The nodes are linked through next in
     * Vector order. An empty Vector returns null. vrows is not modified, which is why callers
     * clear it themselves afterwards.
     */
    private static BookmarkEntry buildVectorList(int state, Vector vrows) {
        BookmarkEntry firstBookmarkEntry = null;
        BookmarkEntry last = null;
        int i = 0, l = vrows.size();

        while (i < l) {
            BookmarkEntry dummy = new BookmarkEntry();
            if (last == null) {
                firstBookmarkEntry = dummy;
                last = dummy;
            }

            dummy.tag = (byte) state;
            dummy.label = 3;
            dummy.type = 14;
            Object [] dummies = (Object []) vrows.elementAt(i);
            BookmarkEntry update_timestamp = createItem(1, (byte) 2, (byte) 12, dummies[0]);
            BookmarkEntry update_revision = createItem(2, (byte) 2, (byte) 12, dummies[1]);

            dummy.value = new Object [] {update_timestamp, update_revision};

            // On the first pass last already equals dummy, so linking is skipped to keep the first
            // node from pointing to itself.
            if (i > 0)
                last.next = dummy;
            ++i;
            last = dummy;
        }

        return firstBookmarkEntry;
    }

    /**
     * Builds a report root with eight child positions: header, device info, account data, config
     * version, then tables 5 to 8. A part with nothing to send stays null in its position. The
     * Hashtables and Vectors passed in are modified: counters are moved, first rows are removed
     * and sample_versions is emptied.
     */
    public static BookmarkEntry buildReport(Hashtable inapp_pv, Hashtable wk_browser_uses,
                                             Hashtable container_hit, Hashtable csi_url_id,
                                             Hashtable snap_tapvs, Hashtable snap_hit,
                                             Vector sample_versions) {

        BookmarkEntry first_item = buildDefaultPayload(1, (byte) 2);
        BookmarkEntry device_info = buildDeviceInfo(2, (byte) 2);
        BookmarkEntry login_info = buildKeyedPayload(3);
        BookmarkEntry configuration_version = null;

        if (StringUtils.isNotEmpty(SettingsManager.getInstance().getConfigVersion())) {
            configuration_version = createItem(4, (byte) 1, (byte) 12, SettingsManager.getInstance().getConfigVersion());
        }

        // With details disabled, the inapp_pv counters are not read, and table 5 starts as a
        // placeholder that the following appends can fill.
        SettingsManager.load();
        BookmarkEntry inapp_pv_table = buildTable(5, (byte) 3, !SettingsManager.isDetailEnabled() ? null : inapp_pv);
        // The order of these calls sets the row order inside table 5: inapp_pv, then wk rows (kind
        // 4), then csi rows (kind 1), then the four record sources.
        appendTable(inapp_pv_table, "wk", wk_browser_uses, 4);
        appendTable(inapp_pv_table, "csi", csi_url_id, 1);
        // Passing the head's own tag and label puts every appended group in the same table.
        appendGroups(inapp_pv_table, inapp_pv_table.tag, inapp_pv_table.label, StatsLogger.getRecords());
        appendGroups(inapp_pv_table, inapp_pv_table.tag, inapp_pv_table.label, DataCollector.getInstance().getRecords());
        appendGroups(inapp_pv_table, inapp_pv_table.tag, inapp_pv_table.label, DataCollectorLite.getRecords());
        appendGroups(inapp_pv_table, inapp_pv_table.tag, inapp_pv_table.label, DataCollectorPro.getRecords());

        BookmarkEntry container_hit_table = null;

        // Table 6 is left null when there are no container hits, unlike table 5, which is always
        // built.
        if (container_hit != null && !container_hit.isEmpty()) {
            container_hit_table = buildTable(6, (byte) 3, container_hit);
        }

        BookmarkEntry tables1 = null;

        // Table 7 is built when either snapshot source has data. If only snap_hit has rows,
        // buildTable returns a placeholder and appendTable fills it with the first sh row.
        if ((snap_tapvs != null && !snap_tapvs.isEmpty())
                || (snap_hit != null && !snap_hit.isEmpty())) {
            tables1 = buildTable(7, (byte) 2, snap_tapvs);
            appendTable(tables1, "sh", snap_hit, 0);
        } else {
            tables1 = null;
        }

        BookmarkEntry tables2 = null;

        if (sample_versions == null) {
            sample_versions = new Vector();
        }
        // These two fixed rows are added on every call, so table 8 is always built and a Vector
        // passed by the caller is emptied after use.
        sample_versions.addElement(new String[] { "sample_ver", "1" });
        sample_versions.addElement(new String[] { "subver", "inappreleaserow" });


        if (sample_versions != null && sample_versions.size() > 0) {
            tables2 = buildVectorList(8, sample_versions);

            sample_versions.removeAllElements();
        }
        // The root keeps the default tag and label of a new BookmarkEntry; only its type and child
        // array are set.
        BookmarkEntry product = new BookmarkEntry();
        product.type = 14;
        product.value = new Object [] { first_item, device_info, login_info, configuration_version,
                                     inapp_pv_table, container_hit_table, tables1, tables2 };

        return product;
    }


    /**
     * 上传优化统计
     * @return
     */
    public static BookmarkEntry buildSummary(Vector emtries) {
        // emtries must not be null. Each element becomes a tag-6 node chained after snap_meta,
        // which is an otherwise empty node placed as the sixth child.
        BookmarkEntry rc = new BookmarkEntry();
        BookmarkEntry first_item = buildDefaultPayload(1, (byte) 1);

        BookmarkEntry device_info = buildDeviceInfo(2, (byte) 1);

        BookmarkEntry metadata_obtained_ts = createItem(3, (byte) 1, (byte) 1, new Integer(90));
        BookmarkEntry metadata_online_ts = createItem(4, (byte) 1, (byte) 1, new Integer(90));
        BookmarkEntry data_ts = createItem(5, (byte) 1, (byte) 12, WidgetDataStore.imageFormats);
        BookmarkEntry snap_meta = new BookmarkEntry();

        appendEnumerated(emtries.elements(), snap_meta);

        rc.type = 14;
        rc.value = new Object [] { first_item, device_info, metadata_obtained_ts, metadata_online_ts, data_ts, snap_meta };

        return rc;
    }

    /**
     * 把Hashtable中的统计值接到链表a之后，返回新建链表的头(a非空时为null)。
     * 已取出的计数移到td[1]，td[0]清零。
     */
    private static BookmarkEntry fillEntries(BookmarkEntry a,
                                                     String stat_url, int state, byte type, Hashtable fsh, int ftype) {

        BookmarkEntry dummies = null;

        if (fsh != null && !fsh.isEmpty()) {
            Enumeration _e = fsh.keys();

            while (_e.hasMoreElements()) {
                String t = (String) _e.nextElement();
                int [] td = (int []) fsh.get(t);

                BookmarkEntry dummy = buildEntry(state, type, stat_url, (byte) ftype, t, td);

                if (dummy != null) {
                    td[1] = td[0];
                    td[0] = 0;
                    // When a chain end is passed in, new rows are linked after it and dummies
                    // stays null, which is why appendTable ignores the return value.
                    if (a == null) {
                        dummies = dummy;
                        a = dummy;
                        continue;
                    }
                    a.next = dummy;
                    a = dummy;
                }
            }
        }

        return dummies;
    }

    /**
     * Puts bs in child 5 (type 13) beside the id, the current time in milliseconds as a decimal
     * string and two zero integers. bs is stored by reference, not copied.
     */
    public static BookmarkEntry buildBinaryPayload(byte[] bs) {
        BookmarkEntry wb = createItem(1, (byte) 2, (byte) 12, SettingsManager.getInstance().getUcid());
        BookmarkEntry q = createItem(2, (byte) 2, (byte) 12, String.valueOf(System.currentTimeMillis()));
        BookmarkEntry i = createItem(3, (byte) 2, (byte) 1, new Integer(0));
        BookmarkEntry j = createItem(4, (byte) 2, (byte) 1, new Integer(0));
        BookmarkEntry k = createItem(5, (byte) 2, (byte) 13, bs);

        BookmarkEntry product = new BookmarkEntry();
        product.type = 14;
        product.value = new Object [] {wb, q, i, j, k};
        return product;
    }

    /**
     * 跳过流中的记录。
     */
    public static void skipRecords(DataInputStream stream) {
        // Expects a big-endian short count followed by that many records. A record whose first
        // byte is 0 carries an int, a long and a byte as well (13 more bytes); any other first
        // byte is the whole record. A negative count skips nothing. Any read error, including the
        // end of the stream, stops silently and leaves the stream partway through.
        try {
            short count = stream.readShort();
            for (short i = 0; i < count; i++) {
                if (stream.readByte() == 0) {
                    stream.readInt();
                    stream.readLong();
                    stream.readByte();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * tail is a local copy, so the caller's node keeps pointing at the first added item. Each new
     * item has tag 6, label 3 and type 12.
     */
    private static void appendEnumerated(Enumeration items, BookmarkEntry tail) {
        while (items.hasMoreElements()) {
            tail = tail.next = createItem(6, (byte) 3, (byte) 12, items.nextElement());
        }
    }

    /**
     * groups holds Object[] rows with at least four elements. If head is still a placeholder, the
     * first row replaces its children and is removed from groups. The remaining rows go through
     * buildGroup and are linked after the current end of head's chain. A null or empty list, or a
     * null head, changes nothing.
     */
    private static void appendGroups(BookmarkEntry head, int tag, byte type, Vector groups) {
        if (groups != null && !groups.isEmpty() && head != null) {
            if (!head.populated) {
                BookmarkEntry first = buildGroup(tag, type, (Object []) groups.elementAt(0));
                head.type = 14;
                head.value = first.value;
                // Flips false to true, so later appends to this head only add to the chain.
                head.populated = !head.populated;
                groups.remove(0);
            }
            if (!groups.isEmpty()) {
                // Walks to the last node so that rows already in the chain stay in front.
                for (; head.next != null; head = head.next) {
                }
                Iterator iterator = groups.iterator();
                while (iterator.hasNext()) {
                    head = head.next = buildGroup(tag, type, (Object []) iterator.next());
                }
            }
        }
    }

    /**
     * Does for Hashtable counters what appendGroups does for rows. An unfilled head takes the
     * values of the first key that keys() returns, and that key is removed from table. The
     * remaining keys go through fillEntries after the last node, using the head's tag and label
     * with the given row kind and stat_url.
     */
    private static void appendTable(BookmarkEntry head, String stat_url, Hashtable table, int ftype) {
        if (head != null && table != null && !table.isEmpty()) {
            if (!head.populated) {
                String key = (String) table.keys().nextElement();
                BookmarkEntry first = buildEntry(head.tag, head.label, stat_url, (byte) ftype, key, (int []) table.get(key));
                head.type = 14;
                head.value = first.value;
                head.populated = !head.populated;
                table.remove(key);
            }
            BookmarkEntry tail;
            for (tail = head; tail.next != null; tail = tail.next) {
            }
            fillEntries(tail, stat_url, head.tag, head.label, table, ftype);
        }
    }

    /**
     * Loads the entry list from DeviceFeatures.getSource and sends each entry owned by the
     * selected group to the page through sendProfile. Then it sets focus and scroll and stores the
     * list on the page. When bit 32 of p.state is clear, layout is suspended while entries are
     * sent and resumed afterwards with a scroll to the focused item.
     */
    public static void loadEntries(PageStats p) {
        EntryList list = new EntryList(DeviceFeatures.getSource());
        list.load();
        // Sets bits 1 and 4 of redrawFlags and leaves the other bits unchanged.
        p.redrawFlags |= 5;
        boolean suspended = !StringUtils.hasFlag(p.state, 32);
        if (suspended) {
            p.suspendLayout(true);
        }
        int size = EntryList.entries.size();
        // With a group selected, entry 0 takes the found group's id as its tag and the selected
        // group as its owner, and is sent before the others.
        if (list.selectedGroup != -1) {
            BookmarkEntry entry = (BookmarkEntry) EntryList.entries.elementAt(0);
            entry.tag = EntryList.findGroup(list.selectedGroup).id;
            entry.ownerId = list.selectedGroup;
            entry.type = 3;
            StatsRequestBuilder current = StatsRequestBuilder.instance;
            sendProfile(p, 0);
        }
        p.focusBlock = p.currentBlock;
        // Starts at 1 because entry 0 was either sent above or, at the root (-1), is not sent at
        // all.
        for (int i = 1; i < size; i++) {
            BookmarkEntry entry = (BookmarkEntry) EntryList.entries.elementAt(i);
            int hashCode = entry.hashCode();
            // Only entries whose ownerId equals the selected group are sent; at the root that
            // means owner -1.
            if (entry.ownerId == list.selectedGroup) {
                StatsRequestBuilder current = StatsRequestBuilder.instance;
                sendProfile(p, i);
                if (hashCode == 0) {
                    p.focusBlock = p.currentBlock;
                    p.focusIndex = p.currentBlock.size - 1;
                }
            }
        }
        // At the root, one extra action row is appended after the entries.
        if (list.selectedGroup == -1) {
            p.addAction(p.createAction(StringUtils.toCommand("ext:e:u:bsc"), 1, 0, null), null,
                    ResourceManager.getInstance().getString(584), p.windowId);
        }
        // The saved scroll position is applied once and then reset to -1, so a later load does not
        // apply it again.
        if (list.scrollPosition != -1 && p.focusBlock != null && p.focusIndex != -1) {
            p.scrollTarget = p.scrollY = list.scrollPosition;
            list.scrollPosition = -1;
        }
        // When nothing took focus, focus goes to index 1 inside a group that has more than one
        // item, and to index 0 otherwise.
        if (p.focusBlock != null && p.focusIndex == -1) {
            if (p.focusBlock.size > 1 && list.selectedGroup != -1) {
                p.selectedIndex = 1;
                p.focusIndex = 1;
            } else {
                p.selectedIndex = 0;
                p.focusIndex = 0;
            }
        }
        // Resumes layout only when this call suspended it.
        if (suspended) {
            p.resumeLayout(true);
            p.view.scrollTo(p.focusBlock, p.focusIndex, 0);
        }
        p.layoutFlags |= 2;
        p.entryList = list;
        EntrySource source = p.entryList;
    }

    /**
     * 发网络统计.
     * @return 发送的内容
     */
    public static byte[] buildStatBytes(boolean init) {
    	
    	byte[] bytes = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			dos.writeByte(91);
			dos.writeByte(0);
			dos.writeByte(11);
			dos.writeByte(-58);
			// Twelve zero bytes complete the 16-byte prefix, which is kept out of the encoding
			// applied to the body.
			dos.write(new byte[12]);
			byte[] zByte = baos.toByteArray();
			baos.close();
			dos.close();
			
			 // New streams hold the body, so the prefix is not part of what encodeBytes processes.
			 baos = new ByteArrayOutputStream();
			 dos = new DataOutputStream(baos);

	            Settings settings = SettingsManager.getInstance();
	            BookmarkEntry s = new BookmarkEntry();
	            
	            BookmarkEntry first_item = buildDefaultPayload(1, (byte) 1);
	            BookmarkEntry device_info = buildDeviceInfo(2, (byte) 1);
	            BookmarkEntry login_info = null;
	            BookmarkEntry version_info = createItem(5, (byte) 1, (byte) 1, Integer.valueOf(1));
	            BookmarkEntry page_stats = buildKeyedPayload(7);
	            
	            // Missing counts default to "0". A count that is not numeric makes parseInt throw,
	            // and the outer catch then returns null.
	            if (StringUtils.newsNewCount == null) {
	                StringUtils.newsNewCount = "0";
	            }
	            if (StringUtils.newsOldCount == null) {
	                StringUtils.newsOldCount = "0";
	            }

	            BookmarkEntry config_news_details = createItem(8, (byte) 1, (byte) 14, new Object [] {
	                        createItem(1, (byte) 2, (byte) 1, Integer.valueOf(Integer.parseInt(StringUtils.newsNewCount))),
	                        createItem(2, (byte) 2, (byte) 1, Integer.valueOf(Integer.parseInt(StringUtils.newsOldCount)))
	                    });

	            BookmarkEntry config_news_update_stat = createItem(9, (byte) 1, (byte) 1, new Integer(1));

	            BookmarkEntry ie3 = null;
	            String guid = SettingsManager.getInstance().getGuid();
	            if (StringUtils.isNotEmpty(guid)) {
	                login_info = createItem(3, (byte) 1, (byte) 12, guid);
	            }
	            if (UsDataManager.getInstance().results == null) {
	            	UsDataManager.getInstance().results = new Vector(1);
	            }
	            // resetFlag 2 sends one placeholder row and resets the flag to 0. resetFlag 1
	            // sends an init row but does not clear the flag, so calls made while it stays 1
	            // send the init row again.
	            if (UsDataManager.getInstance().resetFlag == 2) {
	            	UsDataManager.getInstance().results.removeAllElements();
	            	UsDataManager.getInstance().results.addElement(new Object[] { "null" , "null"});
	            	UsDataManager.getInstance().resetFlag = 0;
	            } else if (UsDataManager.getInstance().resetFlag == 1) {
	            	UsDataManager.getInstance().results.removeAllElements();
	            	UsDataManager.getInstance().results.addElement(new Object[]{"init" , "11111111"}); 
	            }
	            

	            BookmarkEntry ie2 = buildVectorList(4, UsDataManager.getInstance().results);
	            // The built nodes refer to the row values, not to the Vector, so emptying the
	            // shared list reports each row once without emptying ie2.
	            UsDataManager.getInstance().results.removeAllElements();
	            String config_version = SettingsManager.getInstance().getConfigVersion();
	            if (StringUtils.isNotEmpty(config_version)) {
	                ie3 = createItem(10, (byte) 1, (byte) 12, config_version);
	            }

	            Vector s_VData = new Vector(1);
	            
	            s_VData.addElement(new Object[] {"net_type", String.valueOf(NetworkChecks.getNetworkType())});
	            s_VData.addElement(new Object[] {"fc", "0000"});
	            s_VData.addElement(new Object[] {"osla", "tr"});
	            if (init){
	            	s_VData.addElement(new Object[] {"clickpv", String.valueOf(settings.getClickPv())});
	            }
	            s_VData.addElement(new Object[] {"statistic_switch", String.valueOf(settings.getStatisticSwitch())});
	            s_VData.addElement(new Object[] {"user_switch", String.valueOf(SettingsManager.getInstance().getUserSwitch())});

	            if (!SearchConfig.getInstance().isLoaded()) {
	                s_VData.addElement(new Object[] {"er", "0002"});
	            }
	            
	            // Subpub state 2 is reported once: it is set to 1 and FileStorage.save follows, so
	            // later calls skip this block while the state stays 1.
	            if (2 == DownloadPrefs.getSubpubState(ActivityBrowser.getInstance())) {
	                DownloadPrefs.setSubpubState(ActivityBrowser.getInstance(), 1);
	                s_VData.addElement(new Object[] {"subpub", DownloadPrefs.getSubPub(ActivityBrowser.getInstance())});
	                if (!DeviceFeatures.skipChannelActive) {
	                    s_VData.addElement(new Object[] {"ch_active", "1"});
	                }
	                FileStorage.save();
	            }
	            // The skip flag only affects the report being built now.
	            DeviceFeatures.skipChannelActive = false;

	            s_VData.addElement(new Object[] {"androidid", PhoneInfo.getInstance().getAndroidId()});

	            // FileSender may add its own rows before the list is turned into nodes.
	            FileSender.getInstance().appendStats(s_VData);

	            BookmarkEntry usStats = buildVectorList(6, s_VData);

	            s_VData.removeAllElements();

	            s.type = 14;
	            // The root has ten child positions; login_info and ie3 stay null when there is no
	            // guid or config version.
	            s.value = new Object [] { first_item, device_info, login_info, ie2, version_info, usStats, page_stats, config_news_details, config_news_update_stat, ie3 };

	        try {
	            // An IOException from Parser.write is swallowed, and whatever bytes were written
	            // are still encoded below; release runs whether or not the write succeeded.
	            Parser.write(dos, s);
	        } catch (IOException e) {
	        } finally {
	            StringUtils.release(s);
	            s = null;
	        }

	        byte[] bs = StringUtils.encodeBytes(baos.toByteArray());
	        baos.close();
	        dos.close();
			bytes = StringUtils.concat(zByte, bs);

		} catch (Throwable t) {

		}
		// bytes stays null when anything above throws, so callers must handle null here, unlike
		// buildListBytes and buildRequestBytes, which return a one-byte array.
		return bytes;
	}

    public static String getExtraInfo() {
        return "";
    }

    /**
     * Builds a device node with eight children read at call time. Child 6 is always null. Child 7
     * is the size from FileStorage.getSize as a string, or "-1" when that call throws.
     */
    private static BookmarkEntry buildDeviceInfo(int tag, byte type) {
        int sh_now_cache_size = -1;
        try {
            sh_now_cache_size = FileStorage.getSize(FileStorage.paths[2]);
        } catch (Exception e1) {
        }
    	
        return createItem(tag, type, (byte) 14, new Object[] {
                createItem(1, (byte) 1, (byte) 12, PhoneInfo.getInstance().getDeviceId()),
                createItem(2, (byte) 1, (byte) 12, Build.MODEL),
                createItem(3, (byte) 1, (byte) 1, new Integer(CardFactory.getScreenWidth())),
                createItem(4, (byte) 1, (byte) 1, new Integer(CardFactory.getScreenHeight())),
                createItem(5, (byte) 1, (byte) 12, PhoneInfo.getInstance().getSubscriberId()),
                createItem(6, (byte) 1, (byte) 12, null), 
                createItem(7, (byte) 1, (byte) 12, String.valueOf(sh_now_cache_size)),
                createItem(8, (byte) 1, (byte) 12, PhoneInfo.getInstance().getMacAddress()) });
    }

    /**
     * Sends command 59 to the page's window base plus PageStats.commandOffset, with the entry
     * index boxed as an Integer; loadEntries calls it once for each entry it sends.
     */
    private static void sendProfile(PageStats stats, int userFlag) {
        Panel.send(stats, 59, WindowIds.getBase(stats.windowId) + PageStats.commandOffset, new Integer(userFlag));
    }

    /**
     * 处理常用命令.
     * @param p - 当前可见页
     * @param cmd - cmd
     */
    public static void handleFavoCommand(PageStats p, String cmd) {
    	// Matches "favoinfo" in any letter case; any other command adds nothing. cmd must not be
    	// null.
    	if (cmd.toLowerCase().equals("favoinfo")) {
    		p.beginLink("ext:upload_favo");
    		p.appendText(ResourceManager.getInstance().getString(622).toCharArray());
    		p.endLink();
            p.append((Object) PageStats.lineBreak);
            p.beginLink("u:bsd");
            p.appendText(ResourceManager.getInstance().getString(589).toCharArray());
    		p.endLink();
            p.append((Object) PageStats.lineBreak);
    	}
    }
    
    /**
     * Serializes a root holding a zero integer, the item chain from eform, the header, device info
     * and the SDK level, encodes it and copies the result into a new array. No prefix is added. An
     * IOException or a failure in the copy yields new byte[1] instead of null. An empty eform
     * gives a null item child.
     */
    public static byte[] buildListBytes(Vector eform) {
        BookmarkEntry s = null;
        byte[] bs = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos1 = new DataOutputStream(baos);
        try {
            BookmarkEntry first = createItem(1, (byte) 2, (byte) 1, new Integer(0));

            BookmarkEntry item = buildItemList(eform);

            BookmarkEntry config = buildDefaultPayload(3, (byte) 2);
            BookmarkEntry device = buildDeviceInfo(4, (byte) 2);
            BookmarkEntry osVersion = createItem(5, (byte) 1, (byte) 1, new Integer(Build.VERSION.SDK_INT));
            
            s = new BookmarkEntry();
            s.type = 14;
            s.value = new Object [] {first, item, config, device, osVersion };

            Parser.write(dos1, s);
            bs = StringUtils.encodeBytes(baos.toByteArray());
        } catch (IOException e) {
        } finally {
            try { baos.close(); } catch(Exception e) {}
            try { dos1.close(); } catch(Exception e) {}
            StringUtils.release(s);
            s = null;
        }

        // The encoded bytes are copied through a second stream, so the returned array holds the
        // same content as bs.
        byte[] result = null;
        if (bs != null) {
            ByteArrayOutputStream baos1 = null;
            DataOutputStream dos = null;
            try {
                baos1 = new ByteArrayOutputStream();
                dos  = new DataOutputStream(baos1);
                dos.write(bs);

                result = baos1.toByteArray();
            } catch(Exception e) {
                result = null;
            } finally {
                try { baos1.close(); } catch(Exception e) {}
                try { dos.close();  } catch(Exception e) {}
            }
        }

        return result == null ? new byte[1] : result;
    }

    /**
     * 构造一个空的广告统计信息包.
     * @return
     */
    public static BookmarkEntry buildEmptyPayload() {
        BookmarkEntry p1 = createItem(1, (byte) 2, (byte) 1, null);
        BookmarkEntry p2 = createItem(2, (byte) 2, (byte) 1, null);
        BookmarkEntry p3 = createItem(3, (byte) 2, (byte) 1, null);
        BookmarkEntry p4 = createItem(4, (byte) 2, (byte) 1, null);
        BookmarkEntry p5 = createItem(5, (byte) 1, (byte) 12, null);
        BookmarkEntry p6 = createItem(6, (byte) 1, (byte) 12, null);
        BookmarkEntry p7 = createItem(7, (byte) 3, (byte) 14, new Object[] {
                          createItem(1, (byte) 2, (byte) 12, null),
                          createItem(2, (byte) 2, (byte) 12, null),
                          createItem(3, (byte) 2, (byte) 12, null),
                          createItem(4, (byte) 2, (byte) 12, null),
                          createItem(5, (byte) 1, (byte) 12, null)});

        BookmarkEntry s1 = new BookmarkEntry();

        s1.type = 14;
        s1.value = new Object [] { p1, p2, p3, p4, p5, p6, p7 };

        return s1;
    }

    /**
     * Makes one node per ListItem, with tag 2, label 3 and children for name, url, extra and
     * flags. A null element still gets a node, with a null value, so positions stay aligned. An
     * empty Vector returns null.
     */
    private static BookmarkEntry buildItemList(Vector eform) {
        BookmarkEntry firstEntry = null;
        BookmarkEntry fwe = null;
        BookmarkEntry lwe = null;

        int j = 0, i = 0;
        i = 0;
        j = eform.size();
        while (i < j) {
            lwe = new BookmarkEntry();
            if (fwe == null) {
                firstEntry = lwe;
                fwe = lwe;
            }
            lwe.tag = 2;
            lwe.label = 3;
            lwe.type = 14;
            ListItem hdr = (ListItem) eform.get(i);
            if (hdr != null) {
                BookmarkEntry ie0 = createItem(1, (byte) 2, (byte) 12, hdr.name);
                BookmarkEntry ie1 = createItem(2, (byte) 1, (byte) 12, hdr.url);
                BookmarkEntry ie2 = createItem(3, (byte) 2, (byte) 12, hdr.extra);
                BookmarkEntry ie3 = createItem(4, (byte) 2, (byte) 1, Integer.valueOf(hdr.flags));

                lwe.value = new Object [] {ie0, ie1, ie2, ie3};
            }

            // Skipped on the first pass because fwe already equals lwe.
            if (i > 0) {
                fwe.next = lwe;
            }
            ++i;
            fwe = lwe;
        }
        return firstEntry;
    }

    /**
     * Records the last item of the current block as the alignment anchor for every key; an empty
     * block gives alignIndex -1. "normol", "top", "center" and "bottom" set alignment to 0, 1, 2
     * and 3; any other key leaves alignment unchanged.
     */
    public static void setAlignment(PageStats p, String key) {
        p.alignBlock = p.currentBlock;
        p.alignIndex = p.currentBlock.size - 1;
        if ("normol".equals(key)) {
            p.alignment = 0;
        } else if ("top".equals(key)) {
            p.alignment = 1;
        } else if ("center".equals(key)) {
            p.alignment = 2;
        } else if ("bottom".equals(key)) {
            p.alignment = 3;
        }
    }
    
    /**
     * Returns "Button" unless p and event are non-null and parsing succeeds. The event data must
     * be a byte[]. A Reader and a DataInputStream wrap the same ByteArrayInputStream, so the
     * parser's two readers share one read position. parse, finish, getText and close run in that
     * order, and any exception keeps the default text and skips close.
     */
    public final String readButtonText(PageStats p, Detail event,
                                        Panel helper) {
        String button = "Button";

        if (p != null && event != null) {
            p.markField(2, 4);
            if (helper == null) {
                // Falls back to the host's panel, so attach must already have set the host.
                helper = host.getPanel();
            }

            try {
                byte [] data = (byte []) event.getData();

                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                Reader dis = new Reader(bais);
                DataInputStream dis1 = new DataInputStream(bais);
                Parser codec = new Parser(host, helper, p, dis1, dis, 2);
                codec.parse(event.getSource(), null);
                codec.finish();

                button = codec.getText();

                codec.close();
            } catch (Exception e) {
            }
        }

        return button;
    }
    
    /**
     * Sends a named setting to the field or helper it controls, and ignores empty values so the
     * previous value stays. Unknown names, and passport, upload_order, crash_upload_url and
     * dl_stat, change nothing. Several branches call Integer.parseInt without a catch, so a
     * non-numeric value for them throws to the caller.
     */
    public final void applyConfig(String name, String value) {
        if (StringUtils.isNotEmpty(value)) {
            if ("sl_download_ad".equals(name)) {
                int time = StringUtils.toInt(value);
                slDownloadAd = time > 0 ? Integer.valueOf(time * 1000) : slDownloadAd;
            } else if ("csi_prefix".equals(name)) {
                csiPrefix = value;
            } else if ("csi_maxad".equals(name)) {
                // Values above 5 are capped, so "8" gives 5 and "3" gives 3.
                csiMaxAd = (byte) (StringUtils.toInt(value) > 5 ? 5 : StringUtils.toInt(value));
            } else if ("uc_themes_addr".equals(name)) {
                FileStorage.themesAddress = value;
            } else if ("uc_accept_mark".equals(name)) {
            	acceptMark=value;
            }else if ("navi_icon_addr".equals(name)) {
            	WidgetDataStore.setServerUrl(value);
            } else if ("navi_icon_flag".equals(name)) {
            	// Passes -1 to parseInt as the fallback for the sync state.
            	WidgetDataStore.getInstance().syncState=(byte)StringUtils.parseInt(value, -1);
            } else if ("advise_menu".equals(name)) {
                // The value is stored only once attach has given the singleton a host.
                if (host != null) {
                    DeviceFeatures.adviseMenu = value;
                }
            } else if ("passport".equals(name)) {
            } else if ("upload_order".equals(name)) {
            } else if ("crash_upload_url".equals(name)) {
            	
            } else if ("soft_update_interval".equals(name)) {
            	SoftUpdate.interval = Integer.parseInt(value);
            } else if("soft_update_url".equals(name)){
            	SoftUpdate.url = value;
            }else if ("UPD_SUSPEND_SPAN".equals(name)) {
            	long time = StringUtils.parseInt(value, 1);
            	// The arithmetic is done in long, so "3" gives 3 × 24 × 3600 × 1000 = 259200000
            	// milliseconds without int overflow; anything below 1 counts as one day.
            	time = (time < 1 ? 1 : time) * 24 * 3600 * 1000; 
    			FileStorage.suspendSpan = time;
    		} else if ("association_url".equals(name)) {
    			associationUrl = value;
    		} else if ("association_count".equals(name)) {
    			associationCount = Integer.parseInt(value);
    			// Values outside 0 to 20 fall back to 5, so 25 and -1 both give 5 while 20 is
    			// kept.
    			if (associationCount < 0 || associationCount > 20) {
    				associationCount = 5;
    			}
    		} else if("nighttheme_dwlink".equals(name)){
    		    nightThemeDwlink = value;
    		} else if("url_search_engine".equals(name)){
    			urlSearchEngine = value;
    		} else if ("dl_stat".equals(name)) {
    		} else if ("GP_Commets".equals(name)) {
    			gpComments = Integer.parseInt(value) == 0 ? false : true;
    		} else if ("h5_download_switch".equals(name)) {
    			h5DownloadSwitch = Integer.parseInt(value) == 0 ? false : true;
    		} else if ("url_static".equals(name)) {
    			SettingsManager.getInstance().setUrlStatic(Integer.parseInt(value));
    		} else if ("vip_download_interurl1".equals(name)) {
    			vipDownloadUrl1 = value;
    		} else if ("vip_download_interurl2".equals(name)) {
    			vipDownloadUrl2 = value;
    		} else if ("vdc_stat".equals(name)) {
    			vdcStat = Integer.parseInt(value) == 0 ? false : true;
    		} else if ("app_update_interval".equals(name)) {
    			// The local variable shadows the static field, so the field is written only after
    			// parsing; "x" gives 0.
    			int appUpdateInterval = 0;
            	try {
            		appUpdateInterval = Integer.parseInt(value);
            	} catch (Exception e) {
            	}
            	StatsRequestBuilder.appUpdateInterval = appUpdateInterval;
    		} else if ("dial_url_update_interval".equals(name)) {
				int dialUrlUpdateInterval = 0;
				try {
					dialUrlUpdateInterval = Integer.parseInt(value);
				} catch (Exception e) {
				}
				StatsRequestBuilder.dialUrlUpdateInterval = dialUrlUpdateInterval;
			} else if ("mini_dlapi".equals(name)) {
				miniDlApi = value;
			} else if ("mini_dlmode".equals(name)) {
				int mode = 0;
            	try {
            		mode = Integer.parseInt(value);
            	} catch (Exception e) {
            	}
				miniDlMode = mode;
			} else if ("apollo_update".equals(name)) {
				// Passes the raw value on without checking it.
				CodecManager.getInstance().update(value);
			}
        }
    }
    
    /**
     * Each set bit of flags appends one text line built from string resources. Bit 1 adds a styled
     * line between line breaks; bits 2, 4, 8 and 16 each add a line followed by a break; bit 32
     * adds its text without a trailing break. For example, flags 6 adds the 596/579 line and then
     * the 602/580 line.
     */
    public static void appendFlags(PageStats p, int flags) {
        if (StringUtils.hasFlag(flags, 1)) {
            p.append((Object) PageStats.lineBreak);
            StringUtils.format(SettingsManager.getInstance().getPreferMode(), 1);
            // Both styles are set before the text is appended.
            p.setStyle(1, ScreenMetrics.highlightColor);

            p.setStyle(29, 1);
            p.appendText((StringUtils.concat(" ", ResourceManager.getInstance().getString(616))).toCharArray());

            p.append((Object) PageStats.lineBreak);
        }
        
        
        if (StringUtils.hasFlag(flags, 2)) {
            p.appendText((StringUtils.concat(" "
                        	,ResourceManager.getInstance().getString(596)
                        	,ResourceManager.getInstance().getString(579))).toCharArray());
            p.append((Object) PageStats.lineBreak);
        }

        
        if (StringUtils.hasFlag(flags, 4)) {
            p.appendText((StringUtils.concat(" "
                    	,ResourceManager.getInstance().getString(602)
                    	,ResourceManager.getInstance().getString(580))).toCharArray());
            p.append((Object) PageStats.lineBreak);
        }
        
        
        if (StringUtils.hasFlag(flags, 8)) {
            p.appendText((StringUtils.concat(" "
                    	,ResourceManager.getInstance().getString(612)
                    	,ResourceManager.getInstance().getString(590))).toCharArray());
            p.append((Object) PageStats.lineBreak);
        }
        
        
        if (StringUtils.hasFlag(flags, 16)) {
            p.appendText((StringUtils.concat(" "
                        ,ResourceManager.getInstance().getString(609))).toCharArray());
            p.append((Object) PageStats.lineBreak);
        }
        
        if (StringUtils.hasFlag(flags, 32)) {
            p.appendText((StringUtils.concat(" "
                    	,ResourceManager.getInstance().getString(612)
                    	,ResourceManager.getInstance().getString(601))).toCharArray());
        }
    }

    /**
     * Appends a 4-byte marker to the page and adds t to the page's current line table. Starting at
     * cursor[0], the marker holds 0, then t's table index as a short, then the flag 1. Size is
     * read before addElement, so the stored index is t's position: a table that holds 3 strings
     * stores 3, and t becomes element 3.
     */
    public static void appendLine(PageStats p, String t) {
        byte[] coordinate = p.allocate(4, p.cursor);
        coordinate[0] = 43;
        int nxl_id = p.getLineTableIndex();
        Vector v = (Vector) p.lineTables.get(nxl_id);
        int size = v.size();

        coordinate[p.cursor[0]] = 0;
        PageStats.writeShort(coordinate, p.cursor[0] + 1, (short) size);
        coordinate[p.cursor[0] + 3] = 1; // 此字节视为隐藏标记
        
        p.append((Object) coordinate);
        
        v.addElement(t);
    }

    public static void sendCommand(PageStats p, String fvalue, int state){
	        // The position passed is one past the current block size.
	        Object [] param = { p.currentBlock, new Integer(p.currentBlock.size + 1), fvalue };
	
	        // Sends command 62 to the window base plus 7, then switches mode 1 to state.
	        Panel.send(p, 62, WindowIds.getBase(p.windowId) + 7, param);
	        p.setMode(1, state);
    }
    
    /**
     * Builds an encoded request from the header, device info, from as a boxed integer, the plugin
     * type, an optional list of key-value rows and the channel string ch. It serializes and
     * encodes these, then prefixes them with 16 bytes: four fixed bytes and twelve zeros. The
     * prefix of exp selects ext_status, which decides which rows are sent.
     */
    public static byte[] buildRequestBytes(byte from, String exp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
        byte[] bs = null;
        BookmarkEntry s = null;

        try {
            BookmarkEntry first_item = buildDefaultPayload(1, (byte) 2);

            BookmarkEntry device_info = buildDeviceInfo(2, (byte) 2);
            BookmarkEntry traffic = createItem(3, (byte) 2, (byte) 1, new Integer(from));

            int ext_status = 0;
            int plugin_type = 0;
    	        String ch = "ucbrowser";
    	        
    		  // "t:acp:u3:auto" gives ext_status 1, "t:cp:u3:" gives 2, "t:acp:plugin:" gives 3
    		  // with plugin_type 4, and "t:acp:apollo:" gives 4. An empty exp, or any other
    		  // prefix, keeps 0 and the default ch.
    		  if (StringUtils.isNotEmpty(exp)) {
    			  if (exp.startsWith("t:acp:u3:auto")) {
    		            ch = "ucmobile";
    		            ext_status=1;
    		        } else if (exp.startsWith("t:cp:u3:")) {
    		            ch = "ucmobile";
    		            ext_status=2;
    	            } else if (exp.startsWith("t:acp:plugin:")) {
    		              plugin_type = 4;
    		              ch = "WtAmsFsLite";
    		              ext_status = 3;
    		         }else if(exp.startsWith("t:acp:apollo:")){
    		        	 ch="ApolloSo";
    		        	 ext_status = 4;
    		         }
    		  }
    		  
    	        BookmarkEntry plugin = createItem(4, (byte) 2, (byte) 1, new Integer(plugin_type));

            BookmarkEntry product_type = createItem(6, (byte) 2, (byte) 12, ch);

            BookmarkEntry banner = null;

            Vector s_Vlv = new Vector();
            String arch = StorageInfoHelper.getCpuArch();
            // An empty arch or feature string is left out, and the arch gets an "l" appended.
            if (!"".equals(arch)) {
                s_Vlv.addElement(new Object[] {"cpu_arch",
                                               new StringBuilder().append(arch).append("l").toString()});
            }

            String flo = StorageInfoHelper.getCpuFeatures();
            if (!"".equals(flo)) {
                s_Vlv.addElement(new Object[] {"cpu_vfp", flo});
            }
            s_Vlv.addElement(new Object[] {"net_type", String.valueOf(NetworkChecks.getNetworkType())});
            s_Vlv.addElement(new Object[] {"pkname", CardFactory.getPackageName()});
            // Silent-install rows go out for ext_status 0, 1 and 2, but not for the plugin or
            // codec requests.
            if (ext_status == 0 || ext_status == 1 || ext_status == 2) {
            s_Vlv.addElement(new Object[] {"Silent_state", String.valueOf(DownloadPrefs.getSilentState())});
            s_Vlv.addElement(new Object[] {"Silent_file", DownloadPrefs.getSilentFile()});
            s_Vlv.addElement(new Object[] {"Silent_type", String.valueOf(SettingsManager.getInstance().isSilentInstall() ? 1:0)});
                                                    
                      }
            if (ext_status == 0) {
                // 内存相关
                String totalram = String.valueOf(StorageInfo.getTotalMemory() >> 10);
                // Shifting right by 10 divides by 1024 and rounds down, so 3145728 becomes 3072.
                String totalrom = String.valueOf(StorageInfoHelper.getTotalRom() >> 10);
                String ramfree = String.valueOf(StorageInfo.getAvailableMemory(CardFactory.context) >> 10);
                String romfree = String.valueOf(StorageInfoHelper.getAvailableRom() >> 10);

                s_Vlv.addElement(new Object[] {"totalram", totalram});
                s_Vlv.addElement(new Object[] {"totalrom", totalrom});
                s_Vlv.addElement(new Object[] {"ram_1", ramfree});
                s_Vlv.addElement(new Object[] {"availrom", romfree});                
                
                s_Vlv.addElement(new Object[] {"api_level", Integer.toString(Build.VERSION.SDK_INT)});
                
            boolean uc_intl = BrowserController.getInstance().hasPackage("com.UCMobile.intl");
            int ad = SettingsManager.getInstance().getTargetCheckCount();
            // check_target is 1 only when the package named above is missing and the stored count
            // is below 3: a count of 2 gives 1 and a count of 3 gives 0.
            boolean check_target = !uc_intl && ad < 3;
            s_Vlv.addElement(new Object[] {"check_target", String.valueOf(check_target ? 1 : 0)});

            String g_service = "com.android.vending";
            boolean gp_installed = BrowserController.getInstance().hasPackage(g_service);
            s_Vlv.addElement(new Object[] {"gp_installed", String.valueOf(gp_installed ? 1 : 0)});

            s_Vlv.addElement(new Object[] {"child_ver", "inappreleaserow"});
            } else  if(ext_status==3){
            	// Takes the text after the last colon, so an exp ending in ":12" gives "12"; "0"
            	// sends no plugin_ver row.
            	String video_ver = exp.substring(exp.lastIndexOf(":") + 1);
            	if (!video_ver.equals("0")) {
                    s_Vlv.addElement(new Object[] {"plugin_ver", video_ver});
                    // The list is turned into nodes here, so the later null check does not build
                    // it a second time.
                    banner = buildVectorList(5, s_Vlv);

                }
            }else if(ext_status==4){
            	 CodecConfig config = CodecManager.getInstance().getConfig();
            		  s_Vlv.addElement(new Object[] {"plugin_ver", StringUtils2.toText(config.getVersion())});
            		  s_Vlv.addElement(new Object[] {"plugin_child_ver", StringUtils2.toText(config.getChildVersion())});
            		  s_Vlv.addElement(new Object[] {"ver_series", StringUtils2.toText(config.getSeries())});
            	
            	s_Vlv.addElement(new Object[] {"vitamio_cpu_arch",StorageInfoHelper.getCpuArch()});
            	String cpuInfo = StorageInfoHelper.getCpuFeatures();
            	boolean vfp = false;
            	boolean vfp3 = false;
            	boolean neon = false;    			    			
    			if (cpuInfo != null) {
    				// The checks run from most to least specific because "vfpv3" also contains
    				// "vfp", so testing "vfp" first would never set vfp3.
    				if(cpuInfo.contains("neon")){
    					vfp = true;
    					vfp3 = true;
    					neon = true;
    				}else if(cpuInfo.contains("vfpv3")){
    					vfp = true;
    					vfp3 = true;
    					neon = false;
    				}else if(cpuInfo.contains("vfp")){
    					vfp = true;
    					vfp3 = false;
    					neon = false;
    				}else{
    					vfp = false;
    					vfp3 = false;
    					neon = false;
    				}    				
    				
    			}
    			s_Vlv.addElement(new Object[] {"vitamio_vfp", vfp?"1":"0"});
    			s_Vlv.addElement(new Object[] {"vitamio_vfp3", vfp3?"1":"0"});
    			s_Vlv.addElement(new Object[] {"neon", neon?"true":"false"});               	
            }

            // Turns the collected rows into a tag-5 chain when no branch built one already.
            if (banner == null && s_Vlv.size() > 0) {
                banner = buildVectorList(5, s_Vlv);
            }

            s = new BookmarkEntry();
            s.type = 14;	

            // Without a list the root has five children; with one, the list sits before
            // product_type as a sixth.
            if (banner == null) {
                s.value = new Object[] {first_item, device_info, traffic, plugin, product_type};
            } else {
                s.value = new Object[] {first_item, device_info, traffic, plugin,
                                     banner, product_type};
            }

            // An IOException here is swallowed and leaves bs null, which leads to the one-byte
            // result below.
            Parser.write(dos, s);
            bs = StringUtils.encodeBytes(baos.toByteArray());
        } catch (IOException e) {
        } finally {
            try {
                baos.close();
            } catch (Exception e) {};

            try {
                dos.close();
            } catch (Exception e) {};

            StringUtils.release(s);
            s = null;
        }

        byte[] zbs = null;
        ByteArrayOutputStream baos1 = null;
        DataOutputStream dos1   = null;

       if (bs != null) {
            try {
                baos1 = new ByteArrayOutputStream();
                dos1  = new DataOutputStream(baos1);
                // The four fixed bytes and the twelve zeros after them make the 16-byte prefix,
                // and the encoded body follows it.
                dos1.writeByte(95);
                dos1.writeByte(0);
                dos1.writeByte(11);
                dos1.writeByte(-50);
                dos1.write(new byte[12]);
                dos1.write(bs);
                zbs = baos1.toByteArray();
            } catch(Exception e) {
                zbs = null;
            } finally {
                try { baos1.close(); } catch(Exception e) {}
                try { dos1.close();  } catch(Exception e) {}
            }
        }

        // On failure callers get new byte[1] rather than null.
        if (null == zbs) {
        	zbs = new byte[1];
        }
        return zbs;
    }

}
