/*
 * Keeps the local cache of service items and drives the exchange with the update server.
 * requestUrls picks an expired item from the ItemStore, batches the items that share its update
 * URL and sends a request. handleResponse then parses the reply, stores new payloads, applies
 * server parameters and resource entries, and ends with loadConfig, which feeds stored beans into
 * app settings and saves the store. loadBean is the shared read path that parses one stored
 * payload into a DataBean. Calls share the store, the pending next URL, the last request time, the
 * idle guard and the force-refresh and reset flags.
 */
package unnamed;

import com.uc.bordcast.CardFactory;
import com.uc.browser.homepage.WidgetDataStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/**
 * US Data Manager
 * US 服务数据管理器
 *
 */
public final class UsDataManager {

    /**
     * Shared by every call. When set, requestUrls writes it into the store through setDefaultUrl;
     * when empty, requestUrls copies the default_us update URL into it.
     */
    public static String defaultUrl = "";
    /**
     * Filled by requestUrls with one Object[]{name, md5} pair for each item batched into the
     * outgoing request, and cleared at the start of each batch.
     */
    public Vector results = new Vector();

    /**
     * Keys whose payload is kept by saveStore; every other item has its data set to null before
     * writing.
     */
    private static final String[] excludedKeys = {"sl_uc_param"};
    /**
     * Matched against each item key after lower-casing it, in the one-time pass in requestUrls
     * that marks nameless items as resources.
     */
    private static final String[] resetKeys = {"kwurl", "uzone", "xa", "multiicon", "sh", "st"};
    private static final String storeFileName = "usdata";
    /**
     * Created when the class loads; the constructor is private, so getInstance is the only access.
     */
    private static UsDataManager instance = new UsDataManager();

    /**
     * Next URL sent by the server. requestUrls sends it in place of the expiry scan and then
     * clears it, so it is used once.
     */
    private String pendingUrl = null;
    /**
     * Time in milliseconds of the last request sent. requestUrls sends nothing within 600000 ms
     * (10 minutes) of it unless forceRefresh is set; zero lets the next call through.
     */
    public long lastUpdateTime = 0;
    /**
     * Guards requestUrls against re-entry and is set back to true in a finally block on every
     * exit.
     */
    private boolean idle = true;
    private ItemStore store = null;
    private DataStore storage = null;
    /**
     * When 1, the next successful command 92 response resets the default_us update time, sets
     * forceRefresh and puts this back to 0.
     */
    public int resetFlag = 0;
    /**
     * Lets requestUrls skip the 10-minute wait; cleared once a request URL has been chosen.
     */
    private boolean forceRefresh = false;

    /**
     * The store starts empty; loadStore fills it from the file.
     */
    private UsDataManager() {
        this.storage = DataStore.createUnencrypted();
        this.store = new ItemStore();
    }

    public static UsDataManager getInstance() {
        return instance;
    }

    /**
     * Reads a four-byte header: byte one must be 96 and byte four 208, byte three equal to 11
     * enables the payload path, and byte two is ignored. After 12 more bytes are skipped, the rest
     * is read and a window of it is parsed as a ServerResponse. A header mismatch, a byte three
     * other than 11, or an exception before the object is built all yield null. If read throws
     * after construction, the partly filled object is returned.
     */
    public static ServerResponse readPackage(DataInputStream dataIn) {
        ServerResponse response = null;

        try {
            int packageSize = dataIn.readByte() & 0xff;
            dataIn.readByte();
            boolean inflate = dataIn.readByte() == 11;
            int packageType = dataIn.readByte() & 0xff;

            if (packageSize != 96 || packageType != 208) {
                // unknown format
                response = null;
            } else {
                dataIn.skip(12L);
                if (inflate) {
                    byte[] payload = StringUtils.readBytes(dataIn, -1, 512);
                    int gzipStart = StringUtils.wrapperLength(payload);
                    // Example: a 100-byte payload with wrapperLength 10 gives offset 8 and length
                    // 90, so bytes 8 through 97 are read and the first 8 and last 2 are left out.
                    // Any other wrapperLength value w gives offset 0 and drops only the last w
                    // bytes.
                    int offset = gzipStart == 10 ? 8 : 0;
                    int inflateSize = payload.length - gzipStart;
                    ByteArrayInputStream bais = new ByteArrayInputStream(payload, offset, inflateSize);

                    DataInputStream dis = new DataInputStream(bais);
                    response = new ServerResponse();
                    response.read(dis);
                }
            }

        } catch (Exception e) {
        }

        return response;
    }

    /**
     * Cuts the same wrapper window as readPackage out of compressed. When needInflate is false,
     * that window is returned through readAll. Otherwise the window is gunzipped, the leading and
     * trailing wrapper bytes are written around the inflated body, and a second window with the
     * same offset and length arithmetic is taken over that buffer, covering exactly the inflated
     * body. Any exception, including a window that is not valid gzip data, returns null.
     */
    private static byte[] inflateIfNeeded(byte[] compressed, boolean needInflate) {
        GZIPInputStream gzipIn = null;
        ByteArrayInputStream payloadIn = null;
        DataOutputStream payloadOut = null;
        ByteArrayOutputStream payloadBos = null;

        try {
            byte[] result;

            int gzipStart = StringUtils.wrapperLength(compressed);
            int gzipOffset = gzipStart == 10 ? 8 : 0;
            payloadIn = new ByteArrayInputStream(compressed, gzipOffset, compressed.length - gzipStart);
            if (!needInflate) {
                return CardFactory.readAll(payloadIn);
            }

            gzipIn = new GZIPInputStream(payloadIn);
            payloadBos = new ByteArrayOutputStream();
            payloadOut = new DataOutputStream(payloadBos);

            // The starting value is only a non -1 sentinel so the read loop runs; it equals the
            // header length when 8 bytes are copied first.
            int bytesRead = 0;
            if (gzipStart == 10) {
                payloadOut.write(compressed, 0, gzipOffset);
                bytesRead = gzipOffset;
            }

            byte[] buffer = new byte[1024];
            while (-1 != bytesRead) {
                bytesRead = gzipIn.read(buffer, 0, 1024);
                if (bytesRead != -1) {
                    payloadOut.write(buffer, 0, bytesRead);
                }
            }

            // Appends the last gzipStart - gzipOffset bytes of the input. For a 100-byte input
            // with gzipStart 10, that is offset 98 and length 2, so the second window lines up
            // with the inflated body.
            payloadOut.write(compressed, compressed.length + gzipOffset - gzipStart, gzipStart - gzipOffset);
            payloadIn = new ByteArrayInputStream(payloadBos.toByteArray(), gzipOffset,
                    payloadBos.toByteArray().length - gzipStart);
            result = CardFactory.readAll(payloadIn);
            return result;
        } catch (Exception e) {
            return null;
        } finally {
            // These run on every exit, including the early return when no inflation is needed.
            CardFactory.closeInput(payloadIn);
            CardFactory.closeInput(gzipIn);
            CardFactory.closeOutput(payloadBos);
            CardFactory.closeOutput(payloadOut);
        }
    }

    /**
     * Reads an int count, then reads and discards that many pairs of a UTF string and a long. A
     * count of zero or less reads nothing, and an IOException stops the skip silently.
     */
    public static void skipEntries(DataInputStream dataIn) {
        try {
            int count = dataIn.readInt();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                	dataIn.readUTF();
                	dataIn.readLong();
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Skips a 12-byte prefix and parses an IconList. Each icon with a non-empty URL and an image
     * longer than one byte goes to WidgetDataStore.updateIcon; the others are logged as h41 and
     * skipped. An exception ends the loop silently, so icons after a bad one are not applied.
     */
    private static void readHomepageSettings(DataInputStream dis) {
        try {
            dis.skipBytes(12);
            IconList conf = new IconList();
            conf.read(dis);
            Iterator iter = conf.getItems().iterator();
            while (iter.hasNext()) {
                IconItem item = (IconItem) iter.next();

                String name = item.getFormat();
                if (name != null) {
                    String[] arr;
                    name = name.toLowerCase();
                    for (int i = 0; i < 2; i++) {
                        arr = WidgetDataStore.imageFormats;
                        if (name.equals(WidgetDataStore.imageFormats[i])) {
                            break;
                        }
                    }
                }

                String url = item.getUrl();
                byte[] image = item.getImage();
                if (!StringUtils.isNotEmpty(url) || image == null || image.length <= 1) {
                    StatsLogger.log("h41");
                    continue;
                } else {
                    WidgetDataStore.getInstance().updateIcon(url, image);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Runs only when the store is valid. Stored beans are applied in a fixed order: banner, client
     * parameters, cp_set_param entries, broadcasts, ConfigSync, PresetStore, sl_start_search2 and
     * fb_keyword. An exception in any step skips the steps after it, but the finally block still
     * saves the settings and the store.
     */
    private void loadConfig() {
        if (this.store.isValid()) {
            Object p;
            boolean updateParamDb;
            try {
                HashUtil.getInstance().prepare();
                BannerBean banner = new BannerBean();
                if (loadBean("leftnavi_banner", banner)) {
                    HashUtil.getInstance().setBannerBean(banner);
                }
                applyClientParams();

                p = ParamSettings.getInstance();
                int i;
                Object param = new CpParamList();
                // The loadBean result is not checked here; the loop walks the bean's items either
                // way.
                boolean flag = UsDataManager.getInstance().loadBean("cp_set_param", ((DataBean) param));
                ArrayList items = ((CpParamList) param).getItems();
                Iterator itr = items.iterator();
                while (itr.hasNext()) {
                    param = (CpParam) itr.next();
                    i = ((CpParam) param).getId();
                    int j = ((CpParam) param).getType();
                    String s = ((CpParam) param).getValue();
                    // The value is split with a comma separator before being stored under its id
                    // and type.
                    String[] urls = ParamSettings.split(s, ",");
                    ((ParamSettings) p).put(i, j, urls);
                }

                // ParamSettings is saved only when at least one cp parameter was put.
                updateParamDb = items.isEmpty();
                if (!updateParamDb) {
                    ((ParamSettings) p).save();
                }
                applyBroadcasts();
                ConfigSync.getInstance().apply();
                PresetStore.getInstance().syncFromSource();
                Object conf = new StartSearchParams();
                flag = loadBean("sl_start_search2", ((DataBean) conf));
                if (flag) {
                    SearchConfig.getInstance().applyRemoteConfig(((StartSearchParams) conf));
                }
                Object detail = new Detail();
                flag = loadBean("fb_keyword", ((DataBean) detail));
                if (flag) {
                	// The fb_keyword stream is closed in its own finally block, and a parse
                	// failure here is ignored without skipping the steps that follow.
                	ByteArrayInputStream bais = null;
                	try {
    					byte[] data = ((Detail) detail).getData();
    					bais = new ByteArrayInputStream(data);
    					UcfStreamReader host = new UcfStreamReader();
    					host.parse(bais);
    				} catch (Exception e) {
    				} finally {
    					CardFactory.closeInput(bais);
    				}
                }
            } catch (Exception e) {
            } finally {
                // Runs whether or not a step above threw, so settings and the store are written on
                // every pass through a valid store.
                SettingsManager.getInstance().save();
                saveStore();
            }
        }
    }

    /**
     * Loads sl_uc_param and, if valid, passes each key/value pair to
     * StatsRequestBuilder.applyConfig, skipping pairs that throw. nightThemeDwlink is cleared
     * before the pairs are applied, so a value from an earlier pass does not survive unless set
     * again. The NtState value is read before and after: if both are non-null and differ the Nt
     * flag is reset to 0, so "1" then "2" resets it while null on either side does not.
     */
    private void applyClientParams() {
        StatsRequestBuilder cfg = StatsRequestBuilder.getInstance();
        ClientParamList paramBean = new ClientParamList();
        loadBean("sl_uc_param", paramBean);
        if (paramBean.isValid()) {
            String oldNtvalue = NtState.getValue();
            StatsRequestBuilder.nightThemeDwlink = null;
            Iterator iter = paramBean.getItems().iterator();
            while (iter.hasNext()) {
                ClientParam item = (ClientParam) iter.next();
                try {
                    String key = item.getKey();
                    String value = item.getValue();
                    cfg.applyConfig(key, value);
                } catch (Exception e) {
                }
            }

            String newNtValue = NtState.getValue();
            if (newNtValue != null && oldNtvalue != null && !newNtValue.equals(oldNtvalue)) {
                SettingsManager.getSettings().setNtFlag(0);
            }
        }
    }

    /**
     * Loads bc_msg without checking the result. Each BroadcastItem is registered with ItemRegistry
     * and then passed to the broadcast listener when one is set; an exception on one item skips
     * only that item. The list is cleared afterwards.
     */
    private void applyBroadcasts() {
        BroadcastList bcBean = new BroadcastList();
        loadBean("bc_msg", bcBean);
        ArrayList broadcasts = bcBean.getItems();
        Iterator iter = broadcasts.iterator();
        while (iter.hasNext()) {
            BroadcastItem item = (BroadcastItem) iter.next();
            try {
            	ItemRegistry.getInstance().addOrReplace(item);
                DeviceFeatures host = DeviceFeatures.getInstance();
                if (host.getBroadcastListener() != null) {
                    host.getBroadcastListener().onBroadcast(item);
                }
            } catch (Exception e) {
            }
        }
        broadcasts.clear();
    }

    /**
     * Returns the result of writing the store to the usdata file under the data key. Before
     * writing, each item whose key is not in excludedKeys has its data set to null.
     */
    private boolean saveStore() {
        boolean saved;
        ArrayList items = store.getAll();
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            UsItemLocal item = (UsItemLocal) iter.next();
            boolean exclude = false;
            // The loop runs for index 0 only, which matches the single entry in excludedKeys.
            for (int index = 0; index <= 0; index++) {
                String key = UsDataManager.excludedKeys[index];
                String locKey = item.getKey();
                if (key.equals(locKey)) {
                    exclude = true;
                    break;
                }
            }

            // only the excluded keys keep their data
            if (!exclude) {
                item.setData(null);
            }
        }
        saved = storage.write(storeFileName, "data", store);

        return saved;
    }

    /**
     * An update time of -1 gives default_us an age of now + 1 ms in requestUrls, so it counts as
     * expired on the next scan that gets past the time check.
     */
    private void resetDefaultTime() {
        UsItemLocal defaultItem = this.store.findByName("default_us");
        if (defaultItem != null) {
            defaultItem.setUpdateTime(-1L);
        }
    }

    /**
     * Values outside 3600..604800 seconds fall back to 86400, so 600 becomes 86400 and 7200 stays
     * 7200. Nothing happens if default_us is not in the store.
     */
    public final void setRecycleTime(int seconds) {
        if (3600 > seconds || seconds > 604800) {
            // invalid value (<1 hour or > 1 week)
            seconds = 86400;
            // 24 hours default
        }

        UsItemLocal item = this.store.findByName("default_us");
        if (item != null) {
            item.setRecycle(seconds);
        }
    }

    /**
     * Reads a four-byte header: byte one is the command and byte four the state, while bytes two
     * and three are ignored. Command 92 with state 200 carries a UsResponse and command 98 carries
     * homepage icons. Anything else, or any exception, is ignored.
     */
    public final void handleResponse(DataInputStream dataIn, String url) {
        try {
            int cmd = dataIn.readByte() & 0xff;
            dataIn.readByte();
            dataIn.readByte();
            int state = dataIn.readByte() & 0xff;
            switch (cmd) {
                case 92:
                    if (200 != state) {
                        // invalid state
                    } else {
                        try {
                            dataIn.skipBytes(12);

                            UsResponse response = new UsResponse();
                            response.read(dataIn);

                            // One timestamp is taken for the whole response, so every item saved
                            // from it shares the same update time.
                            long currentTime = System.currentTimeMillis();
                            Iterator iter = response.getItems().iterator();
                            while (iter.hasNext()) {
                                try {
                                    UsItem item = (UsItem) iter.next();
                                    String name = item.getName();
                                    String md5 = item.getMd5();
                                    int recycle = item.getRecycle();
                                    item.getPackageSize();
                                    boolean compressed = item.getCompressType() == 1;
                                    item.getEtag();
                                    byte[] img = item.getData();

                                    if (StringUtils2.hasText(name)) {
                                        // An md5 of "00000000" deletes the item from the response
                                        // and from the store instead of saving it.
                                        if ("00000000".equals(md5)) {
                                            String key = name;
                                            // delete
                                            response.remove(name);
                                            this.store.removeByName(key);
                                        } else {
                                            // A non-delete item without data leaves any stored
                                            // copy as it was.
                                            if (img == null) {
                                                continue;
                                            }

                                            // Key and name both take the server name, and the
                                            // request URL becomes the update URL, so requestUrls
                                            // later batches this item with others fetched from the
                                            // same URL.
                                            UsItemLocal usItem = new UsItemLocal();
                                            usItem.setKey(name);
                                            usItem.setName(name);
                                            usItem.setMd5(md5);
                                            usItem.setRecycle(recycle);
                                            usItem.setUpdateUrl(url);
                                            usItem.setUpdateTime(currentTime);

                                            // When compressType is 1 the payload is gunzipped. A
                                            // failure there returns null, and the item is then
                                            // saved with null data.
                                            img = inflateIfNeeded(img, compressed);
                                            usItem.setData(img);
                                            this.store.save(usItem);
                                        }
                                    }
                                } catch (Exception e) {
                                    // mute
                                }
                            }

                            // A pending reset takes effect only after a successful response, and
                            // the next requestUrls call skips the 10-minute wait.
                            if (this.resetFlag == 1) {
                                this.resetFlag = 0;
                                resetDefaultTime();
                                this.forceRefresh = true;
                            }

                            // A next URL from the server is kept for the next requestUrls call,
                            // which sends it ahead of any expired item.
                            String shortLinkSrv = response.getNextUrl();
                            if (StringUtils.isNotEmpty(shortLinkSrv)) {
                                this.pendingUrl = shortLinkSrv;
                            }

                            String userId = response.getUserId();
                            if (StringUtils.isNotEmpty(userId)) {
                                SettingsManager.getSettings().setUserId(userId);
                            }

                            String sessionId = response.getSessionId();
                            if (StringUtils.isNotEmpty(sessionId)) {
                                SettingsManager.getSettings().setSessionId(sessionId);
                            }

                            String serverAddress = response.getServerAddress();
                            if (StringUtils.isNotEmpty(serverAddress)) {
                                SettingsManager.getSettings().setServerAddress(serverAddress);
                            }

                            String serverTag = response.getServerTag();
                            if (StringUtils.isNotEmpty(serverTag)) {
                                SettingsManager.getSettings().setServerTag(serverTag);
                            }

                            // Each recognised key maps to one setting. sn2 is stored as given, and
                            // statistic_switch values outside 0..2 become 1, so 5 becomes 1.
                            // fl_close_flag and li_close_flag become 1 only for the value 1, and
                            // x_ua_switch becomes 0 only for 0. Unknown keys are ignored.
                            Iterator sn = response.getParams().iterator();
                            while (sn.hasNext()) {
                                UsParam item = (UsParam) sn.next();
                                String key = item.getKey();
                                String val = item.getValue();
                                if (StringUtils.isNotEmpty(key)) {
                                    if ("sn2".equals(key)) {
                                        SettingsManager.getSettings().setSn2(val);
                                    } else if ("statistic_switch".equals(key)) {
                                        int switchVal = StringUtils.parseInt(val, 1);
                                        if (switchVal < 0 || switchVal > 2) {
                                            switchVal = 1;
                                        }

                                        SettingsManager.getSettings().setStatisticSwitch(switchVal);
                                        // A statistic switch of 0 also stops ToastHelper.
                                        if (SettingsManager.getSettings().getStatisticSwitch() == 0) {
                                            ToastHelper.stop();
                                        }
                                    } else if ("fl_close_flag".equals(key)) {
                                        boolean flag = StringUtils.parseInt(val, 0) == 1;
                                        SettingsManager.getSettings().setFlCloseFlag(flag ? 1 : 0);
                                        // Turning fl_close_flag on also clears
                                        // DeviceFeatures.flItems when that list exists.
                                        if (SettingsManager.getSettings().getFlCloseFlag() == 1 && DeviceFeatures.flItems != null) {
                                            DeviceFeatures.flItems.clear();
                                        }
                                    } else if ("li_close_flag".equals(key)) {
                                        boolean flag = StringUtils.parseInt(val, 0) == 1;
                                        SettingsManager.getSettings().setLiCloseFlag(flag ? 1 : 0);
                                    } else if ("x_ua_switch".equals(key)) {
                                        int value = StringUtils.parseInt(val, 1);
                                        SettingsManager.getSettings().setXUaSwitch(value == 0 ? 0 : 1);
                                    }
                                }
                            }

                            // Settings are saved before resource entries are rebuilt, so they
                            // persist even if the steps below throw.
                            SettingsManager.getInstance().save();
                            ResList packageNames = new ResList();

                            // Reads reslist from the store as just updated, so a reslist item from
                            // this same response is already visible.
                            loadBean("reslist", packageNames);
                            if (packageNames.isValid()) {
                            	ArrayList res = packageNames.getItems();
                            	Vector v = new Vector();
                            	v.addElement(url);
                            	// removeFlagged runs before the new resource entries are saved, so
                            	// it cannot remove them.
                            	this.store.removeFlagged();
                            	Iterator resIt = res.iterator();
                                while (resIt.hasNext()) {
                                	ResItem resEntry = (ResItem) resIt.next();
                                    String resUrl = resEntry.getUrl();
                                    if (!StringUtils2.hasText(resUrl)) {
                                        continue;
                                    }

                                    if (resUrl.startsWith("http://")) {
                                    	resUrl = resUrl.substring(7);
                                    }

                                    v.addElement(resUrl);
                                    String resName = resEntry.getName();
                                    // A recycle of zero or less falls back to 86400 seconds.
                                    int resRecycle = resEntry.getRecycle() > 0 ? resEntry.getRecycle() : 86400;

                                    if (resEntry.getFlag() > 0) {
                                    	resEntry.getFlag();
                                    }

                                    // Resource entries get the name and md5 "null" and
                                    // resourceType 1, so requestUrls treats them in its first,
                                    // nameless expiry pass.
                                    UsItemLocal usResItem = new UsItemLocal();
                                    usResItem.setKey(resName);
                                    usResItem.setName("null");
                                    usResItem.setMd5("null");
                                    usResItem.setRecycle(resRecycle);
                                    usResItem.setUpdateUrl(resUrl);
                                    usResItem.markAsResource();
                                    this.store.save(usResItem);
                                    continue;
                                }
                            }

                            // loadConfig runs last so it sees every item and resource saved above,
                            // and it ends by saving the store.
                            loadConfig();
                        } catch (Exception e) {
                    		// mute
                    	}
                    }
                    break;
                case 98:
                    readHomepageSettings(dataIn);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when an item with this name exists, its data is non-empty, parse does not
     * throw and the bean then reports itself valid. An exception during parse gives false and may
     * leave the bean partly filled.
     */
    public final boolean loadBean(String name, DataBean bean) {
        UsItemLocal item = this.store.findByName(name);
        if (item != null) {
            byte[] buffer = item.getData();
            if (null != buffer && buffer.length != 0) {
                boolean isAX = false;
                try {
                    bean.parse(buffer);
                    isAX = bean.isValid();
                } catch (Exception e) {
                }

                return isAX;
            }
        }
        return false;
    }

    /**
     * Sends at most one update request and returns true only if one was sent; a call made while
     * another is running returns false at once. reset clears the throttle and expires default_us,
     * and autoCheckLocalStore seeds default_us if missing and syncs defaultUrl. A request goes out
     * only when forceRefresh is set or more than 600000 ms have passed since lastUpdateTime. The
     * URL is the pending server URL if one is set, otherwise the update URL of an expired item.
     * Any Throwable returns false.
     */
    public final boolean requestUrls(boolean reset, boolean autoCheckLocalStore, ReportListener listener) {
        if (this.idle) {
            this.idle = false;
            if (reset) {
                this.lastUpdateTime = 0L;
                resetDefaultTime();
            }

            if (autoCheckLocalStore) {
                try {
                    ItemStore is = this.store;
                    UsItemLocal item = is.findByName("default_us");
                    // The seeded entry has update time 0 and recycle 86400, so it counts as
                    // expired at once.
                    if (item == null) {
                        item = new UsItemLocal();
                        item.setKey("default_us");
                        item.setName("null");
                        item.setMd5("null");
                        item.setRecycle(86400);
                        item.setUpdateUrl(StatsRequestBuilder.serverHost + "/usquery.php");
                        item.setUpdateTime(0L);
                        is.save(item);
                    }

                    UsItemLocal defaultItem = this.store.findByName("default_us");
                    if (defaultItem != null) {
                        // A set defaultUrl wins and is written into the store; otherwise the field
                        // takes the stored URL, such as serverHost + "/usquery.php" for a freshly
                        // seeded entry.
                        if (StringUtils.isNotEmpty(defaultUrl)) {
                            setDefaultUrl(defaultUrl);
                        } else {
                            defaultUrl = defaultItem.getUpdateUrl();
                        }
                    }
                } catch (Throwable e) {
				}
            }

            long now = System.currentTimeMillis();
            long lastUpdate = this.lastUpdateTime;

            try {
                boolean oldRsVal = false;
                // Example: with lastUpdateTime 600001 ms ago the scan runs; at exactly 600000 ms
                // it does not.
                if (this.forceRefresh || now - lastUpdate > 600000L) {
                    String requestUrl = null;

                    if (this.pendingUrl == null) {
                        ArrayList list = this.store.getAll();
                        // Runs once per store: items whose lower-cased key is in resetKeys and
                        // whose name is "null" are marked as resources, then setCheckSubus records
                        // that the pass is done.
                        if (!this.store.isCheckSubus()) {
                            for (UsItemLocal item : (ArrayList<UsItemLocal>) list) {
                                for (int i = 0; i < 6; i++) {
                                    String key = UsDataManager.resetKeys[i];
                                    String cKey = item.getKey();
                                    if (key.equals(cKey.toLowerCase())) {
                                        String name = item.getName();
                                        if (name.equals("null")) {
                                            item.markAsResource();
                                        }
                                    }
                                }
                            }

                            this.store.setCheckSubus();
                        }

                        UsItemLocal usItem = null;
                        UsItemLocal nextItem = null;

                        long recycleMs;
                        long age = -1L;
                        int recycle = -1;

                        now = System.currentTimeMillis();
                        // first expired item without a name
                        for (Iterator iter = list.iterator(); iter.hasNext();) {
                            UsItemLocal item = (UsItemLocal) iter.next();
                            String name = item.getName();
                            if ("null".equals(name)) {
                                long itemAge = now - item.getUpdateTime();
                                int itemRecycle = item.getRecycle();
                                // Because age and recycle start at -1 and the loop breaks on the
                                // first match, this picks the first nameless item in list order
                                // whose non-negative age reaches its recycle period. Example:
                                // recycle 86400 gives 86400000 ms, so an item updated 25 hours
                                // (90000000 ms) ago qualifies.
                                if (itemAge >= itemRecycle * 1000L && (itemAge > age || itemAge == age
                                        && itemRecycle < recycle)) {
                                    usItem = item;
                                    age = itemAge;
                                    recycle = itemRecycle;
                                    break;
                                }
                            }
                        }

                        // otherwise the first expired named item
                        if (usItem == null) {
                            for (Iterator iter = list.iterator(); iter.hasNext();) {
                                nextItem = (UsItemLocal) iter.next();
                                String name = nextItem.getName();
                                // Named items with recycle 0 never expire here; the same
                                // first-match rule applies to the rest.
                                if (!"null".equals(name) && nextItem.getRecycle() != 0) {
                                    long lastUpdateTime = nextItem.getUpdateTime();
                                    int recycleSecs = nextItem.getRecycle();
                                    recycleMs = now - lastUpdateTime;
                                    if (recycleMs >= recycleSecs * 1000L && (recycleMs > age || recycleMs == age
                                            && recycleSecs < recycle)) {
                                        usItem = nextItem;
                                        break;
                                    }
                                }
                            }
                        }

                        if (usItem == null) {
                            requestUrl = null;
                        } else {
                            requestUrl = usItem.getUpdateUrl();
                            // save result
                            if (this.results != null) {
                                this.results.removeAllElements();
                            }

                            // When the chosen item is nameless, every item whose update URL
                            // CardFactory.sameText matches with the chosen one joins the batch.
                            // Otherwise a matching item joins only if it has the same recycle
                            // period or is itself expired. Each joined item gets update time now,
                            // before the request is sent, and a name/md5 pair in results.
                            boolean nullName = usItem.getName().equals("null");
                            for (Iterator iter = list.iterator(); iter.hasNext();) {
                                UsItemLocal item = (UsItemLocal) iter.next();
                                recycle = item.getRecycle();
                                long lastUpdateTime = item.getUpdateTime();

                                if (nullName || item.getRecycle() == usItem.getRecycle() || (recycle != 0 && now
                                        - lastUpdateTime >= recycle * 1000L)) {
                                    if (CardFactory.sameText(item.getUpdateUrl(), usItem.getUpdateUrl())) {
                                        item.setUpdateTime(now);
                                        this.results.addElement(new Object[]{item.getName(), item.getMd5()});
                                    }
                                }
                            }
                        }
                    } else {
                        // The pending server URL takes priority and is consumed here.
                        requestUrl = this.pendingUrl;
                        this.pendingUrl = null;
                    }

                    // With no expired item and no pending URL nothing is sent and lastUpdateTime
                    // stays unchanged, so the next call scans again.
                    if (requestUrl != null) {
                        this.forceRefresh = false;
                        this.lastUpdateTime = System.currentTimeMillis();

                        if (requestUrl.startsWith("http://")) {
                            requestUrl = requestUrl.substring(7);
                        }

                        Object[] aobj = RequestFactory.createRequest(requestUrl, 62, 5);
                        Page page = RequestFactory.createPage(62);
                        Object[] pageOpts = RequestFactory.createOptions(DeviceFeatures.getInstance().getHandler(), null, 2, page, listener);

                        DeviceFeatures.getInstance().sendRequest(aobj, pageOpts);
                        oldRsVal = true;
                    }
                }

                this.idle = true;
                return oldRsVal;
            } catch (Throwable e) {
            } finally {
                this.idle = true;
            }
        }
        return false;
    }

    /**
     * Returns the url of each UrlItem loaded under key, in list order. The loadBean result is
     * ignored, so a missing or invalid entry returns whatever the fresh UrlList holds.
     */
    public final String[] getUrlList(String key) {
        UrlList bean = new UrlList();
        loadBean(key, bean);
        ArrayList list = bean.getItems();
        String[] arr = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arr[i] = ((UrlItem) list.get(i)).getUrl();
        }

        return arr;
    }

    /**
     * Returns the md5 field of the item with this name, or null when there is none.
     */
    public final String getValue(String key) {
        UsItemLocal item = this.store.findByName(key);
        String value = null;
        if (item != null) {
            value = item.getMd5();
        }
        return value;
    }

    /**
     * Re-applies only the client parameters and broadcasts from stored beans, without saving;
     * nothing runs when the store is invalid.
     */
    public final void refresh() {
        if (this.store.isValid()) {
            try {
                applyClientParams();
                applyBroadcasts();
            } catch (Exception e) {
            }
        }
    }

    public final void setDefaultUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            if (url.startsWith("http://")) {
                url = url.substring(7);
            }
            UsItemLocal defaultItem = this.store.findByName("default_us");
            if (!url.equals(defaultItem.getUpdateUrl())) {
                Iterator iter = this.store.getAll().iterator();
                String originUrl = defaultItem.getUpdateUrl();
                while (iter.hasNext()) {
                    UsItemLocal item = (UsItemLocal) iter.next();
                    String curUrl = item.getUpdateUrl();
                    if (originUrl.equals(curUrl)) {
                        item.setUpdateUrl(url);
                    }
                }
            }
        }
    }

    /**
     * Fills the store from the usdata file and clears FileStorage if the read fails. It returns
     * the store's validity either way, not the read result.
     */
    public final boolean loadStore() {
        boolean setSuc = this.storage.read(storeFileName, "data", this.store);
        if (!setSuc) {
            FileStorage.clear();
        }
        return this.store.isValid();
    }

    /**
     * Clears file storage, replaces the store with an empty one and writes it. Fields such as
     * lastUpdateTime, pendingUrl and defaultUrl keep their values.
     */
    public final void reset() {
        FileStorage.clear();
        this.store = new ItemStore();
        saveStore();
    }
}
