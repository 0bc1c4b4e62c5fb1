/*
 * Keeps the most-visited host list in a VisitData tree, persisted in an unencrypted DataStore
 * under one key. load creates both objects and must run before any method that touches data.
 * recordVisit and clear save immediately, while removeHost changes only memory until the next
 * save. importLegacyData converts a one-off binary file into hosts and links, decays old visit
 * counts, and deletes the file on success.
 */
package unnamed;

import android.text.TextUtils;

import com.uc.bordcast.CardFactory;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Iterator;

// 类为最常访问管理类
public final class MostVisitManager {
	// 加载采集到的历史记录
    public final boolean load() {
        data = new VisitData();
        store = DataStore.createUnencrypted();
        // data is assigned before the read, so later calls have an object to work on even when the
        // read returns false.
        return store.read(storeKey, "data", data);
    }

    // 保存最常访问记录
    public final void save() {
        if (store == null || data == null) {
        	return;
        }
        // A zero timestamp means the data was never stamped; the first save fills in the current
        // time.
        if (data.getTimestamp() == 0L) {
        	data.setTimestamp(System.currentTimeMillis());
        }
        try {
            // Write failures are swallowed, leaving the change only in memory.
            store.write(storeKey, "data", data);
        } catch (Throwable throwable) {
        	// ignored
        }
    }

    // 添加最常访问记录
    public final synchronized int recordVisit(String title, String url, int connectType) {
        // Saves after every visit so the new count is stored at once; addVisit's result is passed
        // through unchanged.
        int result = data.addVisit(title, url, connectType);
        save();
        return result;
    }

    public final void removeHost(String url) {
        if (!TextUtils.isEmpty(url)) {
            String hostname = CardFactory.getHost(url);
            data.removeHost(hostname);
        }
    }

    /**
     * 读取旧格式存储 "N" 中的最常访问记录并导入，成功后删除旧数据
     */
    public final boolean importLegacyData() {
        DataInputStream datainputstream = null;
        ByteArrayInputStream bytearrayinputstream = null;
        try {
            byte abyte0[] = FileStorage.readBytes("N");
            if (abyte0 == null || abyte0.length == 0) {
                return false;
            }
            bytearrayinputstream = new ByteArrayInputStream(abyte0);
            datainputstream = new DataInputStream(bytearrayinputstream);
            // The first block is byte0 skipped entries: each starts with a flag, and flagged
            // entries carry a string plus a length-prefixed payload that is stepped over.
            byte byte0 = datainputstream.readByte();
            for (int i = 0; i < byte0; i++) {
                if (datainputstream.readBoolean()) {
                    datainputstream.readUTF();
                    int k = datainputstream.readInt();
                    if (k > 0) {
                        datainputstream.skipBytes(k);
                    }
                }
            }

            byte byte1 = datainputstream.readByte();
            long count = datainputstream.readLong();
            // Counts the whole days since the stored time. If at least one day has passed, the
            // timestamp moves to now, and days drives the decay below.
            int days = (int)((System.currentTimeMillis() - count) / 86400000L);
            if (days > 0) {
            	count = System.currentTimeMillis();
            }
            data.setTimestamp(count);
            for (int m = 0; m < byte1; m++) {
                int URLId = datainputstream.readInt();
                if (URLId == -100) {
                    continue;
                }

                datainputstream.readByte();
                byte linkConnectType = datainputstream.readByte();
                int count1 = datainputstream.readInt();
                // The first 20 entries lose 1 percent per elapsed day, rounded down, so 200 over 2
                // days becomes 198 and then 196. Later entries are capped instead: at 5 for entry
                // 20, then at 24 minus the index (3, 2, 1, 0 for entries 21 to 24), and at a
                // negative value beyond that.
                if (m < 20) {
                    for (int n = 0; n < days; n++) {
                    	count1 = count1 * 99 / 100;
                    }
                } else {
                    int n;
                    if (m == 20) {
                    	n = 5;
                    } else {
                    	n = 24 - m;
                    }
                    if (count1 >= n) {
                    	count1 = n;
                    }
                }
                MostVisitLink sublink = new MostVisitLink();
                sublink.setTitle(datainputstream.readUTF());
                sublink.setUrl(datainputstream.readUTF());
                sublink.setConnectType(datainputstream.readByte());
                // Entries are kept only while fewer than 25 hosts exist. Connection types 0 and 2
                // store a count of -100, type 1 stores the decayed count, and other types leave
                // the count unset.
                if (data.getHostCount() < 25) {
                    if (linkConnectType == 2 || linkConnectType == 0) {
                    	sublink.setCount(-100);
                    } else if (linkConnectType == 1) {
                    	sublink.setCount(count1);
                    }
                    String hostname = CardFactory.getHost(sublink.getUrl());
                    // Links are grouped by host name, and a host record is created on its first
                    // link.
                    MostVisitHost vhost = data.getHost(hostname);
                    if (vhost == null) {
                        vhost = new MostVisitHost(hostname, (byte) 0);
                        data.addHost(vhost);
                    }
                    vhost.addLink(sublink);
                }
            }

            data.setTimestamp(count);
            // The legacy file is deleted only after every entry has been read; any read failure
            // returns false and leaves the file in place.
            FileStorage.delete("N");
        } catch (Exception e) {
            return false;
        } finally {
            if (datainputstream != null)
                try {
                    datainputstream.close();
                } catch (Exception exception8) { }
            if (bytearrayinputstream != null)
                try {
                    bytearrayinputstream.close();
                } catch (Exception exception9) { }
        }
        return true;
    }

    public final HomeWidgetData getItem(int index) {
        MostVisitHost host = data.getHostAt(index);
        if (host != null) {
        	return host.toHostInfo();
        } else {
        	return null;
        }
    }

    public final HomeWidgetData getItemByUrl(String domain) {
        // Reduces the URL to its host name first, so any URL on that host finds the same entry.
        String s1 = CardFactory.getHost(domain);
        MostVisitHost host = data.getHost(s1);
        if (host != null) {
        	return host.toHostInfo();
        } else {
        	return null;
        }
    }

    public final MostVisitHost findHost(String hostName) {
        // Exact host-name match by linear scan; a null or empty name returns null.
        if (!TextUtils.isEmpty(hostName)) {
            Iterator iterator = data.getHosts().iterator();
            while (iterator.hasNext()) {
                MostVisitHost host = (MostVisitHost) iterator.next();
                String hostname = host.getHostName();
                if (hostName.equals(hostname)) {
                    return host;
                }
            }
        }
        return null;
    }

    public final int getCount() {
    	return data.getHostCount();
    }

    public final void clear() {
    	// Persists right away, unlike removeHost.
    	data.clearChildren(1);
    	save();
    }

    public final ArrayList getHosts() {
    	return data.getHosts();
    }

    private DataStore store = null;
    private VisitData data = null;// 最常访问记录结构访问类
    private static final String storeKey;// 最常访问key标识
    static {
    	storeKey = "mostvisit2";
    }
}
