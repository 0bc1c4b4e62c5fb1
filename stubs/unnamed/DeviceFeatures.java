// Stand-in for the in-app page engine's core (DeviceFeatures): windows, commands and the layout/session fields that BrowserBridge and the stats code read. Nothing is parsed; a "t:" command asks the update server, whose package offer goes to the plug-in hosts.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Vector;

public class DeviceFeatures {
    private static DeviceFeatures instance;

    // Layout
    public static int viewWidth, viewHeight, scrollOffset, topBound, bottomMargin, dragState;
    public static int[] colBounds = new int[2];
    public static int[] rowBounds = new int[2];
    public static int[] layoutBounds = new int[2];
    public static int contentWidth, innerTop, marginX, dragLimit, dragOffset, dragPos, startX, scrollState;
    public static int scrollMin, scrollMax;
    // Session and stats strings
    public static String version = "", resolution = "", sessionId = "", serverAddress = "", compressMode = "",
            screenInfo = "", userAgent = "", uaState = "", engineVersion = "";
    public static String upgradeUrlTemplate = "http://" + StatsRequestBuilder.serverHost + "/update?uid={1}";
    public static String localeCode = "";
    public static String deviceId = "";
    public static boolean hasDeviceId;
    public static boolean pendingReset;
    public static int sessionCounter;
    public static Vector historyRecords = new Vector();
    public static Vector gpsVectors = historyRecords;
    public static String adviseMenu = "";
    public static boolean skipChannelActive;
    public static Vector flItems = new Vector();
    public static final String VERSION = "1.0";
    public static final String ACCEPT_SUFFIX = "";
    public static final int MAX_BOOKMARKS = 500;

    public Vector pageWindows = new Vector();
    public int currentIndex = -1;
    public int pendingFlags;
    public int layoutMode;
    public int baseSize = 1;
    public boolean hasMultiplePages;
    public Manager manager;
    public int timeout;
    final Vector plugins = new Vector();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Panel panel = new Panel();

    public DeviceFeatures(Manager manager) {
        this.manager = manager;
        instance = this;
    }

    public static DeviceFeatures getInstance() {
        return instance;
    }

    public static DeviceFeatures getManager() {
        return instance;
    }

    public static void reset() {
        if (instance != null) {
            instance.pageWindows.clear();
            instance.currentIndex = -1;
        }
    }

    public static String expandUcParams(String url) {
        return url;
    }

    public static EntrySource getSource() {
        return new EntrySource();
    }

    public static boolean isPlayStoreVersion() {
        return false;
    }

    public static boolean isBadgeSupported() {
        return false;
    }

    public static boolean supportsMediaLibrary() {
        return false;
    }

    public void init() {
        pageWindows.clear();
        currentIndex = -1;
    }

    public Handler getHandler() {
        return handler;
    }

    public PageWindow createWindow(PluginHost plugin) {
        PageWindow window = new PageWindow(this, plugin);
        pageWindows.add(window);
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        return window;
    }

    public void removeWindow(int index) {
        if (index >= 0 && index < pageWindows.size()) {
            PageWindow window = (PageWindow) pageWindows.remove(index);
            window.dismiss();
        }
    }

    public PageWindow getCurrentPanel() {
        return currentIndex >= 0 && currentIndex < pageWindows.size() ? (PageWindow) pageWindows.get(currentIndex) : null;
    }

    public Panel getPanel() {
        return panel;
    }

    public void registerPlugin(PluginHost plugin) {
        if (plugin != null && !plugins.contains(plugin)) {
            plugins.add(plugin);
        }
    }

    /** Opens an address in a window (the current one when none is given). */
    public void openUrl(String url, byte mode, int target, PageWindow window) {
        PageWindow w = window != null ? window : getCurrentPanel();
        if (w != null) {
            w.loadUrl(url);
        }
    }

    public void issueCommand(String command, byte mode, int target, PageWindow window, int flags) {
        sendCommand(command, flags);
    }

    /**
     * Engine commands ("u:" ...) are taken and dropped: there is no engine behind them. A "t:"
     * command (update, plug-in or codec check) is a request to the update server, whose offer of a
     * package reaches the plug-in hosts.
     */
    public void sendCommand(String command, int flags) {
        sendRaw(command);
    }

    public void sendRaw(String command) {
        if (command != null && command.startsWith("t:")) {
            new ReportSender(BrowserBridge.buildUpgradeUrl(), (byte) 95, new UpgradeListener(), command).start();
        }
    }

    /** Hands a package the update server offers to each registered plug-in host as event 5 (its address). */
    class UpgradeListener implements ReportListener {
        public void onReport(int event, Object offer) {
            ServerResponse p = (ServerResponse) offer;
            for (Object plugin : plugins.toArray()) {
                ((PluginHost) plugin).handleEvent(p.getName(), p.getVersion(), event, p.getUrl());
            }
        }
    }

    public void dispatch(Object[] params, Object[] target) {
    }

    /** A request (type 62: the config exchange) goes out through ReportSender. */
    public void sendRequest(Object[] request, Object[] options) {
        new ReportSender((String) request[0], ((Integer) request[1]).byteValue(),
                options != null && options.length > 4 ? (ReportListener) options[4] : null, options).start();
    }

    /** Moves the current window forward in its history. */
    public void navigate(int step) {
        PageWindow w = getCurrentPanel();
        if (w != null) {
            w.forward(step);
        }
    }

    public BroadcastListener getBroadcastListener() {
        return new BroadcastListener();
    }

    /** Hands a server broadcast message to each registered plug-in host. */
    public class BroadcastListener {
        public void onBroadcast(Object item) {
            for (Object plugin : plugins.toArray()) {
                ((PluginHost) plugin).setCallback((BroadcastItem) item);
            }
        }
    }
}
