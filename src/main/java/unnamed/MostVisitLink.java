/*
 * Wraps a stored record for one URL visited under a host. Field 1 holds the title, field 2 the
 * URL, field 3 the visit count and field 4 the connection type. Each getter reads the same index
 * its setter writes.
 */
package unnamed;

// 用来标识一个服务器下一个子链接的类
public final class MostVisitLink extends BaseRecord {
    public MostVisitLink() {
        this("MostVisitLink");
    }

    private MostVisitLink(String s) {
        super(s, 47);
    }

    public MostVisitLink(String title, String url, int connectType) {
        this("MostVisitLink");
        setTitle(title);
        setUrl(url);
        setConnectType(connectType);
        // New links start at a visit count of 0.
        setCount(0);
    }

    public MostVisitLink(NodeRecord noderecord) {
        super(noderecord);
        // Supplies a fresh node when the base constructor leaves none, so the setters always have
        // a node to write to.
        if (node == null) {
            node = new NodeRecord(0, "MostVisitLink", 1, 47);
        }
    }

    /**
     * 获取子链接标题
     */
    public final String getTitle() {
        return getString(1);
    }

    /**
     * 设置访问链接次数
     */
    public final void setCount(int count) {
        setInt(3, COUNT, count);
    }

    /**
     * 设置子链接标题
     */
    public final void setTitle(String title) {
        setString(1, TITLE, title);
    }

    /**
     * 获取子链接的Url地址
     */
    public final String getUrl() {
        return getString(2);
    }

    /**
     * 设置链接类型
     */
    public final void setConnectType(int connectType) {
        setInt(4, CONNECTTYPE, connectType);
    }

    /**
     * 设置子链接Url
     */
    public final void setUrl(String url) {
        setString(2, URL, url);
    }

    /**
     * 获取子链接访问次数
     */
    public final int getCount() {
        return getInt(3);
    }

    /**
     * 获取链接类型
     */
    public final int getConnectType() {
        return getInt(4);
    }

    private static final String URL = "url";
    private static final String TITLE = "title";
    private static final String COUNT = "count";
    private static final String CONNECTTYPE = "connectType";
}
