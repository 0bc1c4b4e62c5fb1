/*
 * Wraps a stored record for one visited host: field 1 holds the host name, and child slot 3 holds
 * one MostVisitLink per URL. Lookups wrap child nodes on demand, so each call builds fresh link
 * objects over the same nodes. toHostInfo turns the first link into the home-widget entry for the
 * host.
 */
package unnamed;

import android.text.TextUtils;

import com.uc.bordcast.CardFactory;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 用来标识访问过的服务器URL(域名)的类，包含该域名下所有子链接的信息
 */
public final class MostVisitHost extends BaseRecord {
    public MostVisitHost() {
    	this(NAME);
    }

    private MostVisitHost(String s) {
    	super(s, 48);
    }
    
    public MostVisitHost(String hostName, byte someBoolean) {
        this(NAME);
        setString(1, HOSTNAME, hostName);
    }

    public MostVisitHost(NodeRecord node) {
        super(node);
        // Supplies a fresh node when the base constructor leaves none, so the setters always have
        // a node to write to.
        if (this.node == null) {
            this.node = new NodeRecord(0, NAME, 1, 48);
        }
    }
    
    private ArrayList getLinks() {
        ArrayList arraylist = new ArrayList();
        for (int i = 0; i < getChildCount(3); i++) {
        	arraylist.add(new MostVisitLink((NodeRecord)getChild(3, i)));
        }
        return arraylist;
    }
    
    public final MostVisitLink getLink(int index) {
    	return new MostVisitLink((NodeRecord)getChild(3, index));
    }
    
    /**
     * Linear scan for an exact URL match; an empty or null query returns null without scanning.
     */
    public final MostVisitLink findLinkByUrl(String s) {
        if (!TextUtils.isEmpty(s)) {
            ArrayList arraylist = getLinks();
            Iterator iterator = arraylist.iterator();
            while (iterator.hasNext()) {
                MostVisitLink link = (MostVisitLink) iterator.next();
                String s1 = link.getUrl();
                if (s.equals(s1)) {
                    return link;
                }
            }
        }
        return null;
    }

    public final String getHostName() { return getString(1); }

    public final void addLink(MostVisitLink record) { addChild(3, "MostVisitLink", record); }

    public final void insertLink(MostVisitLink record, int index) { insertChild(3, "MostVisitLink", record, index); }
    
    /**
     * Sums the stored count of every link, so a negative count lowers the total.
     */
    public final int getTotalCount() {
        int i = 0;
        Iterator iterator = getLinks().iterator();
        while (iterator.hasNext()) {
            MostVisitLink link = (MostVisitLink)iterator.next();
            i += link.getCount();
        }
        return i;
    }

    public final void setLink(MostVisitLink record) {
        if (record != null) {
            setChild(3, record);
        }
    }

    /**
     * 获取子链接个数
     */
    public final int getLinkCount() { return getChildCount(3); }

    public final void clearLinks() {
        trimChildren(3, 5);
    }

    /**
     * Title, URL and connection type all come from link 0. The icon key is a hash of that URL's
     * domain, and icon type 4 is set only when no cached drawable exists for the key.
     */
    public final HomeWidgetData toHostInfo() {
        HomeWidgetData hostInfo = new HomeWidgetData();
        MostVisitLink sublink = getLink(0);
        hostInfo.setTitle(sublink.getTitle());
        hostInfo.setUrl(sublink.getUrl());
        hostInfo.setConnectType(sublink.getConnectType());
        hostInfo.setType(0);
        hostInfo.setIconKey(HashUtil.hash(CardFactory.getDomain(hostInfo.getUrl())));
        if (BitmapCache.getInstance().getDrawable(hostInfo.getIconKey()) == null) {
        	hostInfo.setIconType(4);
        }
        return hostInfo;
    }

    private static final String NAME = "MostVisitHost";
    private static final String HOSTNAME = "host";//常量，表示服务器名称(域名)
}
