package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The numbered theme store: strings, string arrays, colours and drawables by numeric id, read from
 * the files in unnamed/rm/ (one per kind), and the dimensions of R.dimen. Theme 0 is day, 1 night;
 * a theme switch tells every registered ResourceChangeListener.
 */
public final class ResourceManager {
    public static final int THEME_DAY = 0;
    public static final int THEME_NIGHT = 1;
    /** Ids at or above this are R ids of the app's own resources. */
    private static final int APP_RESOURCE_ID = 0x7f000000;
    private static final int DEFAULT_DRAWABLE_SIZE = 32;

    private static ResourceManager instance;
    private static boolean themeFallback;

    private Context context;
    private String language;
    private int theme = THEME_DAY;
    private final Map<Integer, String> strings = new HashMap<>();
    private final Map<Integer, String[]> arrays = new HashMap<>();
    private final Map<Integer, int[]> colors = new HashMap<>();
    private final Map<Integer, int[]> drawables = new HashMap<>();
    private final Map<Integer, String> words = new HashMap<>();
    private final List<ResourceChangeListener> listeners = new ArrayList<>();

    private ResourceManager() {
        for (String[] e : read("strings.txt")) {
            strings.put(Integer.valueOf(e[0]), unescape(e[1]));
        }
        for (String[] e : read("arrays.txt")) {
            String[] items = e[1].split("\\|", -1);
            for (int i = 0; i < items.length; i++) {
                items[i] = unescape(items[i]);
            }
            arrays.put(Integer.valueOf(e[0]), items);
        }
        for (String[] e : read("colors.txt")) {
            colors.put(Integer.valueOf(e[0]), parseColors(e[1]));
        }
        for (String[] e : read("drawables.txt")) {
            drawables.put(Integer.valueOf(e[0]), parseColors(e[1]));
            String[] parts = e[1].trim().split("\\s+", 4);
            if (parts.length == 4) {
                words.put(Integer.valueOf(e[0]), parts[3]);
            }
        }
    }

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public static ResourceManager get() {
        return getInstance();
    }

    public void init(Activity activity) {
        this.context = activity.getApplicationContext() != null ? activity.getApplicationContext() : activity;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    /** Loads the given theme without telling listeners (start-up); false when it has no data. */
    public boolean loadTheme(int theme) {
        if (theme != THEME_DAY && theme != THEME_NIGHT) {
            return false;
        }
        this.theme = theme;
        return true;
    }

    /** Loads the given theme and tells every registered listener. */
    public void switchTheme(int theme) {
        loadTheme(theme);
        for (ResourceChangeListener l : new ArrayList<>(listeners)) {
            l.onResourceChanged();
        }
    }

    public static boolean isNightMode() {
        return getInstance().theme == THEME_NIGHT;
    }

    public static void setThemeFallback(boolean fallback) {
        themeFallback = fallback;
    }

    public static boolean isThemeFallback() {
        return themeFallback;
    }

    public void addListener(ResourceChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void register(ResourceChangeListener listener) {
        addListener(listener);
    }

    public void registerListener(ResourceChangeListener listener) {
        addListener(listener);
    }

    public void unregister(ResourceChangeListener listener) {
        listeners.remove(listener);
    }

    public void unregisterView(ResourceChangeListener listener) {
        unregister(listener);
    }

    public String getString(int id) {
        String s = strings.get(id);
        return s != null ? s : "";
    }

    public String[] getStringArray(int id) {
        String[] a = arrays.get(id);
        return a != null ? a.clone() : new String[0];
    }

    public String[] getStrings(int id) {
        return getStringArray(id);
    }

    /** The colour of id in the current theme (night falls back to day); opaque black if unknown. */
    public static int getColor(int id) {
        ResourceManager rm = getInstance();
        int[] c = rm.colors.get(id);
        if (c == null) {
            return Color.BLACK;
        }
        return c[Math.min(rm.theme, c.length - 1)];
    }

    /** A plain placeholder for id in the current theme, or null when the theme has none. */
    public Drawable getDrawable(int id) {
        if (id >= APP_RESOURCE_ID && context != null) {
            return context.getResources().getDrawable(id);
        }
        Bitmap bitmap = getBitmap(id);
        if (bitmap == null) {
            return null;
        }
        return context != null ? new BitmapDrawable(context.getResources(), bitmap) : new BitmapDrawable(bitmap);
    }

    public Bitmap getBitmap(int id) {
        int[] d = drawables.get(id);
        if (d == null) {
            return null;
        }
        int color = d[Math.min(theme, 1)];
        int w = d[2] > 0 ? d[2] : DEFAULT_DRAWABLE_SIZE;
        int h = d[3] > 0 ? d[3] : DEFAULT_DRAWABLE_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        String word = words.get(id);
        if (word != null) {
            // the button's word, dark on a light fill and white on a dark one
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.luminance(color) > 0.18f ? Color.BLACK : Color.WHITE);
            paint.setTextSize(h * 0.5f);
            paint.setTextSize(Math.min(h * 0.5f, paint.getTextSize() * w * 0.9f / paint.measureText(word)));
            float y = (h - paint.ascent() - paint.descent()) / 2f;
            if (word.length() == 1) {
                // a one-sign mark fills most of its small button, centred on the sign itself
                Rect sign = new Rect();
                paint.getTextBounds(word, 0, 1, sign);
                paint.setTextSize(paint.getTextSize() * 0.6f * Math.min(h / (float) Math.max(1, sign.height()), w / (float) Math.max(1, sign.width())));
                paint.getTextBounds(word, 0, 1, sign);
                y = h / 2f - sign.exactCenterY();
            }
            new Canvas(bitmap).drawText(word, w / 2f, y, paint);
        }
        return bitmap;
    }

    /** R.dimen id in pixels. */
    public int getDimension(int dimenId) {
        return context != null ? (int) context.getResources().getDimension(dimenId) : 0;
    }

    public int getDimensionPixelSize(int dimenId) {
        return context != null ? context.getResources().getDimensionPixelSize(dimenId) : 0;
    }

    public int getDimensionPixels(int dimenId) {
        return getDimensionPixelSize(dimenId);
    }

    /** "#day [#night]" for colours; drawables may add "WxH" in pixels, then a button's word. */
    private static int[] parseColors(String value) {
        String[] parts = value.trim().split("\\s+");
        int day = Color.parseColor(parts[0]);
        int night = parts.length > 1 && parts[1].startsWith("#") ? Color.parseColor(parts[1]) : day;
        int w = 0;
        int h = 0;
        String size = parts[Math.min(parts.length - 1, parts.length > 1 && parts[1].startsWith("#") ? 2 : 1)];
        if (size.matches("\\d+x\\d+")) {
            w = Integer.parseInt(size.substring(0, size.indexOf('x')));
            h = Integer.parseInt(size.substring(size.indexOf('x') + 1));
        }
        return new int[] {day, night, w, h};
    }

    private static String unescape(String s) {
        return s.replace("\\n", "\n");
    }

    /** Lines "id=value" of one data file; blank lines and lines starting with # are skipped. */
    private static List<String[]> read(String name) {
        List<String[]> out = new ArrayList<>();
        InputStream in = ResourceManager.class.getResourceAsStream("rm/" + name);
        if (in == null) {
            return out;
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                int eq = line.indexOf('=');
                if (line.isEmpty() || line.startsWith("#") || eq < 0) {
                    continue;
                }
                out.add(new String[] {line.substring(0, eq).trim(), line.substring(eq + 1)});
            }
        } catch (java.io.IOException e) {
            // a data file that cannot be read leaves its kind empty
        }
        return out;
    }
}
