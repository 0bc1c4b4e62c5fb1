package unnamed;

/**
 * One row of the windows switcher: the window's title, its address (null for internal pages) and
 * its index.
 */
public final class WindowEntry {
    private String title;
    private String url;
    private int id;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
