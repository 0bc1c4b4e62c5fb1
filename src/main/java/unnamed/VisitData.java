/*
 * Keeps the hosts under child tag 1, ranked, and a decay time as a long under tag 2, using
 * BaseRecord's tagged storage. addVisit is the main path: it finds or adds the host, finds or adds
 * the link, raises the link's count, then rank re-sorts tag 1, and the host's new position is
 * returned. Hosts are found by a linear scan over wrappers that getHosts builds anew on each call,
 * one per stored host.
 */
package unnamed;

import com.uc.bordcast.CardFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The most-visited record (type 49): tag 1 the hosts (MostVisitHost), ranked by their total
 * visit count, most visited first; tag 2 the time of the last decay.
 */
public final class VisitData extends BaseRecord {
    public VisitData() {
        super("VisitData", 49);
    }

    public final long getTimestamp() {
        return getLong(2);
    }

    public final void setTimestamp(long time) {
        setLong(2, "timestamp", time);
    }

    /**
     * Counts one visit of url under its host (a new link goes first in the host and the host keeps
     * its 5 latest links), re-ranks the hosts and returns the host's rank.
     */
    public final int addVisit(String title, String url, int connectType) {
        String hostName = CardFactory.getHost(url);
        MostVisitHost host = getHost(hostName);
        if (host == null) {
            host = new MostVisitHost(hostName, (byte) 0);
            addHost(host);
        }
        MostVisitLink link = host.findLinkByUrl(url);
        if (link == null) {
            link = new MostVisitLink(title, url, connectType);
            host.insertLink(link, 0);
            host.clearLinks();
        } else if (title != null && title.length() > 0) {
            link.setTitle(title);
        }
        // The count is raised for new and existing links alike, so a first visit ends one above
        // the count the link was built with.
        link.setCount(link.getCount() + 1);
        // Ranking must come before the lookup below, because the index returned is the host's
        // position after the re-sort.
        rank();
        return indexOfNode(1, host);
    }

    private void rank() {
        ArrayList<MostVisitHost> hosts = getHosts();
        Collections.sort(hosts, new Comparator<MostVisitHost>() {
            public int compare(MostVisitHost a, MostVisitHost b) {
                int ca = a.getTotalCount();
                int cb = b.getTotalCount();
                // Higher totals sort first and equal totals compare as 0; Collections.sort is
                // stable, so tied hosts keep their order. For example, totals 3, 7, 7 become 7, 7,
                // 3 with the two sevens in their previous order.
                return ca == cb ? 0 : (ca > cb ? -1 : 1);
            }
        });
        // The tag is emptied and refilled in sorted order because the stored children hold the
        // ranking, not the local list.
        clearChildren(1);
        for (MostVisitHost h : hosts) {
            addHost(h);
        }
    }

    public final void removeHost(String hostName) {
        MostVisitHost host = getHost(hostName);
        if (host != null) {
            removeChild(1, host);
        }
    }

    public final int getHostCount() {
        return getCount(1);
    }

    public final MostVisitHost getHost(String hostName) {
        // A null name matches nothing and skips the scan.
        if (hostName == null) {
            return null;
        }
        ArrayList<MostVisitHost> hosts = getHosts();
        for (MostVisitHost h : hosts) {
            if (hostName.equals(h.getHostName())) {
                return h;
            }
        }
        return null;
    }

    public final void addHost(MostVisitHost host) {
        putChild(1, "host", host);
    }

    public final MostVisitHost getHostAt(int index) {
        Object n = getChild(1, index);
        // A null child gives null rather than a wrapper around null.
        return n == null ? null : new MostVisitHost((NodeRecord) n);
    }

    public final ArrayList getHosts() {
        ArrayList<MostVisitHost> list = new ArrayList<MostVisitHost>();
        int n = getCount(1);
        for (int i = 0; i < n; i++) {
            list.add(new MostVisitHost((NodeRecord) getChild(1, i)));
        }
        return list;
    }
}
