// Stand-in for the in-app page engine's window (PageWindow): keeps the window's pages and back/forward stacks, "loads" an address without fetching it and reports the load to the window's PluginHost (start, view attached, address, title, done), painting a blank page.
package unnamed;

import android.graphics.Color;

import java.util.Vector;

public class PageWindow extends Panel {
    public ReportSender loader;
    public Vector pages = new Vector();
    public Vector stack = new Vector();
    public PluginHost plugin;
    private final DeviceFeatures engine;
    private final Vector forward = new Vector();
    private Page page;
    private boolean active;
    private static int displayMode;

    public PageWindow(DeviceFeatures engine, PluginHost plugin) {
        this.engine = engine;
        this.plugin = plugin;
    }

    public static void resetPage(Page page) {
        if (page != null) {
            page.scrollY = 0;
            page.drawnScrollY = 0;
        }
    }

    public static void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public static void setPageOption(Page page, int option) {
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    /** A page bound to the window (loaded, or made by a command) is reported like a load. */
    public void bindPage(Page page) {
        if (this.page != null) {
            stack.add(this.page);
        }
        this.page = page;
        pages.add(page);
        report(page);
    }

    public void activate() {
        active = true;
    }

    public boolean isActive() {
        return active;
    }

    public void dismiss() {
        active = false;
        plugin = null;
    }

    /** A new loader reloads the current page. */
    public void setLoader(ReportSender loader) {
        this.loader = loader;
        if (page != null) {
            report(page);
        }
    }

    public void loadUrl(String url) {
        Page next = Page.newPage();
        next.setUrl(url);
        next.loader = new ReportSender(engine, this, next, url, 0, null, null, null, null, null, 0, null, 0, 0);
        forward.clear();
        bindPage(next);
    }

    void forward(int step) {
        if (!forward.isEmpty()) {
            Page next = (Page) forward.remove(forward.size() - 1);
            stack.add(page);
            page = next;
            report(next);
        }
    }

    private void back() {
        if (!stack.isEmpty()) {
            forward.add(page);
            page = (Page) stack.remove(stack.size() - 1);
            report(page);
        }
    }

    /** The engine's load events, in order, on the UI thread. */
    private void report(final Page p) {
        p.setDone(false);
        engine.getHandler().post(new Runnable() {
            public void run() {
                PluginHost host = plugin;
                if (host == null || p != page) {
                    return;
                }
                host.setIndex(0);
                host.setFlag(true);
                host.load(p.getUrl());
                host.setTitle(p.getTitle());
                p.setDone(true);
                host.setIndex(4);
            }
        });
    }

    /** -7 is the engine's back key; other keys move the focus, which a blank page lacks. */
    public void dispatchKey(int key, int[] isMain) {
        if (key == -7) {
            back();
        }
    }

    public void draw(RenderContext context) {
        drawBackground(context);
        drawOverlay(context);
    }

    public void drawBackground(RenderContext context) {
        if (context.canvas != null) {
            context.canvas.drawColor(Color.WHITE);
        }
    }

    public void drawOverlay(RenderContext context) {
    }

    public void reflow() {
    }

    public void sendKey(int a, int key, int c, int d, boolean e) {
    }
}
