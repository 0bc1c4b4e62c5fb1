// Stand-in for the in-app page engine's page (Page): an address with a title and scroll state; no document is fetched or parsed, so a page has no content blocks.
package unnamed;

import java.util.Vector;

public class Page extends PageStats {
    public static byte controlSize = 16;
    public static int viewWidth, viewHeight;
    public static byte inputMode;

    public Cache cache = new Cache();
    public Codec codec;
    public Vector photos;
    public Vector images;
    public String path;
    public ReportSender loader;
    public int drawnScrollX, drawnScrollY, scrollX, contentWidth, contentHeight, bottomInset;
    public int drawMode;
    public Object pendingPayload;
    public boolean pending;
    private String url;
    private String title;
    private byte[] data = new byte[] {0};
    private boolean active;
    private boolean clicked;
    private boolean done;
    private int type;

    public static Page newPage() {
        return new Page();
    }

    public static boolean isImageType(byte type) {
        return type >= 1 && type <= 4;
    }

    public Object getData() {
        return data;
    }

    public Vector getBlocks() {
        Vector blocks = new Vector();
        blocks.add(data);
        return blocks;
    }

    public void refresh() {
        redrawFlags |= 1;
    }

    public void prepare() {
    }

    public PageSource getPhotoSource() {
        return null;
    }

    public int getSize() {
        return photos == null ? 0 : photos.size();
    }

    public void setName(char[] name) {
    }

    public void setUrl(String url) {
        this.url = url;
        this.path = url;
    }

    public String getUrl() {
        return url;
    }

    public String getOriginalUrl() {
        return url;
    }

    /** Without a parsed document the address stands for the title. */
    public String getTitle() {
        return title != null ? title : url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void markClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void setPressed(boolean pressed) {
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean hasContent() {
        return url != null;
    }

    public boolean isDone() {
        return done;
    }

    void setDone(boolean done) {
        this.done = done;
        this.state = done ? 0 : 1;
    }

    public boolean isPaused() {
        return false;
    }

    public BitmapHolder getThumbnail() {
        return null;
    }

    public int getLoadFlags() {
        return 0;
    }

    public boolean hasLayout() {
        return true;
    }

    public void relayout() {
    }

    public boolean isDownloadLink() {
        return false;
    }

    public boolean tryLoad(int part) {
        return false;
    }

    public void unload() {
        done = false;
    }

    public boolean hasHistory() {
        return false;
    }

    public static class Cache {
        public void clear() {
        }
    }

    /** The page's form codec: field names and payloads; none in a page that was not parsed. */
    public static class Codec {
        public String read(byte[] data, int index) {
            return "";
        }

        public void write(byte[] data) {
        }

        public void setPayloadType(Object payload, byte type) {
        }

        public void sendPayload(Object payload, Object engine, Object window, int flags) {
        }
    }
}
