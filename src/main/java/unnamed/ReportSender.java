package unnamed;

/**
 * One name for several senders (map H): here the page loader of an engine window; the report,
 * plug-in and post senders are added by the config/stats part.
 */
public class ReportSender {
    public static int state;
    public static long lastSession;

    public boolean failed;
    public int attempt;
    public int status;
    public int stage;
    private PageWindow window;
    private Page page;
    private String url;
    private boolean done;

    /** Page loader: (re)loads a page's address into its engine window. */
    public ReportSender(DeviceFeatures engine, PageWindow window, Page page, String url, int mode, Object a, Object b,
            Object c, Object d, Object e, int flags, Object f, int g, int h) {
        this.window = window;
        this.page = page;
        this.url = url;
        this.stage = 1;
    }

    public static void reset() {
        state = 0;
    }

    public void start() {
        if (window != null && url != null) {
            window.loadUrl(url);
        }
        done = true;
        status = 5;
    }

    public boolean hasState(int s) {
        return status == s;
    }

    public boolean isDone() {
        return done;
    }
}
