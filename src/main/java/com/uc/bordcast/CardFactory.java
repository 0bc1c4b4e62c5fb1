package com.uc.bordcast;

public class CardFactory {
    // ---- home page cards and views

    public static void applyBackground(android.view.View view, android.graphics.drawable.Drawable d) {
        if (view != null) {
            view.setBackgroundDrawable(d);
        }
    }

    public static void applyDrawable(android.widget.ImageView view, android.graphics.drawable.Drawable d) {
        if (view != null) {
            view.setImageDrawable(d);
        }
    }

    /** In night mode a picture is drawn darker. */
    public static android.graphics.drawable.Drawable applyNightFilter(android.graphics.drawable.Drawable d) {
        if (d != null) {
            d.mutate();
            d.setColorFilter(0xFF808080, android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        return d;
    }

    public static android.graphics.drawable.Drawable toNightModeDrawable(android.graphics.drawable.BitmapDrawable d) {
        return applyNightFilter(d);
    }

    /** True when the centre of the dragged view lies inside view (false without a view). */
    public static boolean isDragInside(android.view.View view, android.view.View dragView) {
        if (view == null || dragView == null || view.getVisibility() != android.view.View.VISIBLE) {
            return false;
        }
        int[] v = new int[2];
        int[] d = new int[2];
        view.getLocationOnScreen(v);
        dragView.getLocationOnScreen(d);
        int cx = d[0] + dragView.getWidth() / 2;
        int cy = d[1] + dragView.getHeight() / 2;
        return cx >= v[0] && cx < v[0] + view.getWidth() && cy >= v[1] && cy < v[1] + view.getHeight();
    }

    public static android.graphics.drawable.Drawable getDrawable(android.content.Context context, int id) {
        return unnamed.ResourceManager.getInstance().getDrawable(id);
    }

    // ---- shared context, paths and device

    /**
     * The browser activity, set at start-up (init); until then the application context of
     * PlatformContext.
     */
    public static android.content.Context appContext = com.uc.platform.PlatformContext.getContext();
    public static android.content.Context context = appContext;
    /** Non-null once init has run. */
    public static CardFactory instance;

    public static void init(android.content.Context ctx) {
        appContext = ctx;
        context = ctx;
        if (instance == null) {
            instance = new CardFactory();
        }
    }

    /** The application's data directory ("" before start-up). */
    public static String getDataDir() {
        return com.uc.platform.PlatformInfo.getInstance().getDataDir();
    }

    /** The directory of the application's own files. */
    public static String getBasePath() {
        return getDataDir() + "/files";
    }

    public static String getPackageName() {
        return appContext.getPackageName();
    }

    public static android.content.res.Resources getResources() {
        return appContext.getResources();
    }

    public static int getScreenWidth() {
        return appContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return appContext.getResources().getDisplayMetrics().heightPixels;
    }

    public static unnamed.Store createStore(unnamed.Storage storage) {
        return new unnamed.Store(storage);
    }

    // ---- URLs

    /** The host of url (with or without scheme), lower case, without "www.", port and path. */
    public static String getHost(String url) {
        if (url == null) {
            return "";
        }
        String h = url.trim().toLowerCase(java.util.Locale.ROOT);
        int scheme = h.indexOf("://");
        if (scheme >= 0) {
            h = h.substring(scheme + 3);
        }
        for (int i = 0; i < h.length(); i++) {
            char c = h.charAt(i);
            if (c == '/' || c == '?' || c == '#' || c == ':') {
                h = h.substring(0, i);
                break;
            }
        }
        return h.startsWith("www.") ? h.substring(4) : h;
    }

    public static String getDomain(String url) {
        return getHost(url);
    }

    /** A title for a page known only by its address: its host (the address when it has none). */
    public static String getTitleFromUrl(String url) {
        String host = getHost(url);
        return host.length() > 0 || url == null ? host : url.trim();
    }

    public static String normalizeUrl(String url) {
        return unnamed.StringUtils.normalizeUrl(url);
    }

    /** url with "http://" in front when it has no scheme. */
    public static String toFullUrl(String url) {
        if (url == null) {
            return "";
        }
        String u = url.trim();
        return u.length() == 0 || u.indexOf("://") >= 0 || u.startsWith("ext:") ? u : "http://" + u;
    }

    /**
     * Typed address text made ready to open: trimmed, completed by toFullUrl when it looks like an
     * address (StringUtils.isValidUrl), else only trimmed ("" for nothing typed).
     */
    public static String checkUrl(String text) {
        String t = text == null ? "" : text.trim();
        return unnamed.StringUtils.isValidUrl(t) ? toFullUrl(t) : t;
    }

    /** A page shipped with the app. */
    public static boolean isInternalUrl(String url) {
        return url != null && url.startsWith(unnamed.LocalPages.getLocalUrlPrefix());
    }

    /** An address the browser shows (a web page), not a file to download. */
    public static boolean isPageUrl(String url) {
        if (url == null) {
            return false;
        }
        String path = url.trim().toLowerCase(java.util.Locale.ROOT);
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            path = path.substring(scheme + 3);
        }
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c == '?' || c == '#') {
                path = path.substring(0, i);
                break;
            }
        }
        int slash = path.indexOf('/');
        String file = slash < 0 ? "" : path.substring(path.lastIndexOf('/') + 1);
        int dot = file.lastIndexOf('.');
        String ext = dot < 0 ? "" : file.substring(dot + 1);
        return ext.length() == 0 || ",html,htm,xhtml,shtml,php,jsp,asp,aspx,do,cgi,wml,".indexOf("," + ext + ",") >= 0;
    }

    /** Both null, or equal. */
    public static boolean sameText(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    // ---- download error codes

    /**
     * A connection or DownloadException code as the download error code the task keeps: 0 stays
     * 0 (no error), a code below 0 (failed without a cause) is 901, low codes n become 800 + n,
     * codes from 100 on are kept.
     */
    public static int mapErrorCode(int code) {
        if (code == 0) {
            return 0;
        }
        if (code < 0) {
            return 901;
        }
        return code < 100 ? 800 + code : code;
    }

    // ---- files and streams

    /** The app-private file name for reading; null when it does not exist. */
    public static java.io.InputStream openInput(String name) {
        try {
            return appContext.openFileInput(name);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** The app-private file name for writing (replaced); null when it cannot be written. */
    public static java.io.OutputStream openOutput(String name) {
        try {
            return appContext.openFileOutput(name, android.content.Context.MODE_PRIVATE);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** All bytes left in in (empty on a read failure). */
    public static byte[] readAll(java.io.InputStream in) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (java.io.IOException e) {
            return new byte[0];
        }
        return out.toByteArray();
    }

    public static void close(java.io.Closeable c) {
        IoUtils.closeQuietly(c);
    }

    public static void closeInput(java.io.Closeable c) {
        IoUtils.closeQuietly(c);
    }

    public static void closeOutput(java.io.Closeable c) {
        IoUtils.closeQuietly(c);
    }

    public static void closeQuietly(java.io.Closeable c) {
        IoUtils.closeQuietly(c);
    }

    // ---- shortcuts

    private static final String SHORTCUT_PREFS = "shortcuts";

    /** Whether a home-screen shortcut named name was added by the browser. */
    public static boolean hasShortcut(android.content.Context ctx, String name) {
        return ctx.getSharedPreferences(SHORTCUT_PREFS, 0).contains(name);
    }

    /** Asks the launcher for a home-screen shortcut that runs intent, and remembers its name. */
    public static void addShortcut(android.content.Context ctx, String name, android.graphics.Bitmap icon,
            android.content.Intent intent) {
        android.content.Intent add = new android.content.Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        add.putExtra(android.content.Intent.EXTRA_SHORTCUT_NAME, name);
        add.putExtra(android.content.Intent.EXTRA_SHORTCUT_INTENT, intent);
        if (icon != null) {
            add.putExtra(android.content.Intent.EXTRA_SHORTCUT_ICON, icon);
        }
        add.putExtra("duplicate", false);
        ctx.sendBroadcast(add);
        ctx.getSharedPreferences(SHORTCUT_PREFS, 0).edit().putString(name, intent.toUri(0)).commit();
    }

    // ---- styles of dialogs, lists and menus

    /** Sets view's background to the themed drawable styleId (10067 is the dialog background). */
    public static void applyStyle(android.view.View view, int styleId) {
        if (view != null) {
            view.setBackgroundDrawable(unnamed.ResourceManager.getInstance().getDrawable(styleId));
        }
    }

    /** Gives every text of view's tree the dialog text colour of the theme (colour 70). */
    public static void applyStyle(android.view.View view) {
        if (view instanceof android.widget.TextView && !(view instanceof android.widget.EditText)) {
            ((android.widget.TextView) view).setTextColor(unnamed.ResourceManager.getColor(70));
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyStyle(group.getChildAt(i));
            }
        }
    }

    public static void setBackground(android.view.View view, int styleId) {
        applyStyle(view, styleId);
    }

    public static void bind(android.view.View view, int styleId) {
        applyStyle(view, styleId);
    }

    public static void setBackground(android.view.View view, android.graphics.drawable.Drawable d) {
        applyBackground(view, d);
    }

    public static void setViewBackground(android.view.View view, android.graphics.drawable.Drawable d) {
        applyBackground(view, d);
    }

    /** The check box picture: checked and unchecked states. */
    public static android.graphics.drawable.Drawable getCheckDrawable(android.content.Context ctx) {
        android.graphics.drawable.StateListDrawable d = new android.graphics.drawable.StateListDrawable();
        d.addState(new int[]{android.R.attr.state_checked},
                ctx.getResources().getDrawable(android.R.drawable.checkbox_on_background));
        d.addState(new int[0], ctx.getResources().getDrawable(android.R.drawable.checkbox_off_background));
        return d;
    }

    /** A themed list: no cache colour, thin divider in the theme's line colour (colour 63). */
    public static void setupListView(android.content.Context ctx, android.widget.ListView list) {
        list.setCacheColorHint(0);
        list.setVerticalFadingEdgeEnabled(false);
        list.setDivider(new android.graphics.drawable.ColorDrawable(unnamed.ResourceManager.getColor(63)));
        list.setDividerHeight(1);
    }

    public static void attach(android.content.Context ctx, android.widget.ListView list) {
        setupListView(ctx, list);
    }

    /** Adds an item per entry (id = code, title = label) to menu, in order. */
    public static void inflateMenu(unnamed.KeyEntry[] entries, android.view.Menu menu) {
        for (int i = 0; entries != null && i < entries.length; i++) {
            // an entry's flags name its group (the file manager hides GROUP_EXISTED_FILE)
            menu.add(entries[i].flags, entries[i].code, i, entries[i].label);
        }
    }

    // ---- card statistics

    /** The number of home-page cards, as CardManager last set it. */
    public static int cardCount;

    public static int getCardCount() {
        return cardCount;
    }

    /** Card clicks counted so far (StatsLogger keys "cc" + card id). */
    public static int getCardClickCount() {
        return unnamed.StatsLogger.getCountWithPrefix(0, "cc");
    }
}
