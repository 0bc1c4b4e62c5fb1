package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Base64;
import android.widget.EditText;

import com.uc.platform.PlatformContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Helpers used all over the browser: text tests and formats, flags, byte encodings, stream
 * closing, and the shared device state that the page engine reports (cell and location, account
 * and news counters).
 */
public class StringUtils {
    /** Mobile country/network codes, location area and cell id; "0" while unknown. */
    public static String mcc = "0";
    public static String mnc = "0";
    public static String lac = "0";
    public static String cid = "0";
    /** Latitude and longitude; "0" while unknown. */
    public static String lat = "0";
    public static String lon = "0";
    /** Neighbouring cells (location area, cell id) pairs; "0" while unknown. */
    public static String cellPair1a = "0";
    public static String cellPair1b = "0";
    public static String cellPair2a = "0";
    public static String cellPair2b = "0";
    public static String cellPair3a = "0";
    public static String cellPair3b = "0";
    public static String encodedCellInfo;
    public static String encodedCellPairs;
    public static String encodedLocation;
    /** The signed-in account, as the server reported it; null when signed out. */
    public static String accountName;
    public static String accountKey;
    public static String accountLevel;
    public static String accountPoints;
    /** News counts last reported; null before the first report. */
    public static String newsNewCount;
    public static String newsOldCount;
    /** A 1 x 1 placeholder picture (a BitmapHolder), made once the engine starts. */
    public static Object emptyBitmap;
    /** The page text scale for the font-size setting (0 until updateTextSize). */
    public static float textScale;

    private static boolean locationEnabled;

    StringUtils() {
    }

    // ---- text tests

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /** Null, empty or only white space. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNonBlank(String s) {
        return !isBlank(s);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** An absolute http, https, ftp or file URL. */
    public static boolean isUrl(String s) {
        if (isBlank(s)) {
            return false;
        }
        String l = s.trim().toLowerCase(Locale.ENGLISH);
        return l.startsWith("http://") || l.startsWith("https://") || l.startsWith("ftp://") || l.startsWith("file://");
    }

    /** A URL or a host name with a dot and no white space (e.g. "example.com/path"). */
    public static boolean isValidUrl(String s) {
        if (isBlank(s)) {
            return false;
        }
        String t = s.trim();
        if (isUrl(t)) {
            return true;
        }
        return t.indexOf(' ') < 0 && t.indexOf('.') > 0 && !t.endsWith(".");
    }

    /** A page title worth keeping: not blank and not just the URL's scheme stub. */
    public static boolean isValidTitle(String s) {
        if (isBlank(s)) {
            return false;
        }
        String l = s.trim().toLowerCase(Locale.ENGLISH);
        return !l.equals("about:blank") && !l.startsWith("http://") && !l.startsWith("https://");
    }

    /** A file name that is not blank, not "." or "..", and has none of \ / : * ? " < > |. */
    public static boolean isValidFileName(String name) {
        if (isBlank(name) || name.equals(".") || name.equals("..")) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if ("\\/:*?\"<>|".indexOf(name.charAt(i)) >= 0 || name.charAt(i) < ' ') {
                return false;
            }
        }
        return true;
    }

    private static String extension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    public static boolean isAudioFile(String name) {
        return ",mp3,wav,wma,aac,amr,ogg,m4a,mid,midi,flac,ape,".indexOf("," + extension(name) + ",") >= 0
                && extension(name).length() > 0;
    }

    public static boolean isVideoFile(String name) {
        return ",mp4,3gp,avi,rmvb,rm,flv,mkv,wmv,mov,mpg,mpeg,m4v,uvideo,".indexOf("," + extension(name) + ",") >= 0
                && extension(name).length() > 0;
    }

    // ---- text transforms

    /** null becomes "", other text is trimmed. */
    public static String normalize(String s) {
        return s == null ? "" : s.trim();
    }

    /** A file name with the characters isValidFileName refuses replaced by '_'. */
    public static String normalizeName(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            sb.append("\\/:*?\"<>|".indexOf(c) >= 0 || c < ' ' ? '_' : c);
        }
        return sb.toString();
    }

    /** Like normalizeName, and trimmed. */
    public static String sanitize(String name) {
        return name == null ? null : normalizeName(name.trim());
    }

    /** The URL without its scheme, "www." and a trailing '/' ("http://www.a.com/" gives "a.com"). */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        String u = url.trim();
        int scheme = u.indexOf("://");
        if (scheme >= 0) {
            u = u.substring(scheme + 3);
        }
        if (u.toLowerCase(Locale.ENGLISH).startsWith("www.")) {
            u = u.substring(4);
        }
        while (u.endsWith("/")) {
            u = u.substring(0, u.length() - 1);
        }
        return u;
    }

    /** The URL as shown to the user: without "http://" (other schemes stay). */
    public static String toDisplayUrl(String url) {
        if (url == null) {
            return "";
        }
        return url.startsWith("http://") ? url.substring(7) : url;
    }

    /** The URL as a subtitle: without scheme and trailing '/'. */
    public static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        String u = url;
        int scheme = u.indexOf("://");
        if (scheme >= 0) {
            u = u.substring(scheme + 3);
        }
        return u.endsWith("/") ? u.substring(0, u.length() - 1) : u;
    }

    /** An "ext:" page address as the engine command it stands for (the address itself). */
    public static String toCommand(String url) {
        return url == null ? "" : url.trim();
    }

    /** value in decimal, left-padded with '0' to at least digits digits. */
    public static String format(int value, int digits) {
        StringBuilder sb = new StringBuilder(String.valueOf(Math.abs(value)));
        while (sb.length() < digits) {
            sb.insert(0, '0');
        }
        return value < 0 ? "-" + sb : sb.toString();
    }

    /** Bytes as B, KB, MB or GB with up to two decimals, e.g. 1536 gives "1.5KB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024L) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double v = bytes;
        int unit = -1;
        while (v >= 1024d && unit < units.length - 1) {
            v /= 1024d;
            unit++;
        }
        String s = String.format(Locale.ENGLISH, "%.2f", v);
        while (s.endsWith("0")) {
            s = s.substring(0, s.length() - 1);
        }
        if (s.endsWith(".")) {
            s = s.substring(0, s.length() - 1);
        }
        return s + units[unit];
    }

    public static String formatSize(int bytes) {
        return formatSize((long) bytes);
    }

    /** Like formatSize, or unknown for a size of 0 or below (none given) or the engine's 1 (not known yet). */
    public static String formatSize(long bytes, String unknown) {
        return bytes <= 0L || bytes == 1L ? unknown : formatSize(bytes);
    }

    /** Seconds as m:ss, or h:mm:ss from one hour on. */
    public static String formatTime(long seconds) {
        if (seconds < 0L) {
            seconds = 0L;
        }
        long h = seconds / 3600L;
        long m = seconds / 60L % 60L;
        long s = seconds % 60L;
        return h > 0L ? String.format(Locale.ENGLISH, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.ENGLISH, "%d:%02d", m, s);
    }

    public static String concat(String a, String b) {
        return nullToEmpty(a) + nullToEmpty(b);
    }

    public static String concat(String a, String b, String c) {
        return nullToEmpty(a) + nullToEmpty(b) + nullToEmpty(c);
    }

    public static String concat(String a, String b, String c, String d) {
        return nullToEmpty(a) + nullToEmpty(b) + nullToEmpty(c) + nullToEmpty(d);
    }

    public static String concat(String a, String b, String c, String d, String e, String f) {
        return concat(a, b, c) + concat(d, e, f);
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[(a == null ? 0 : a.length) + (b == null ? 0 : b.length)];
        if (a != null) {
            System.arraycopy(a, 0, r, 0, a.length);
        }
        if (b != null) {
            System.arraycopy(b, 0, r, r.length - b.length, b.length);
        }
        return r;
    }

    /** The parts of s between separators (empty parts kept); null gives no parts. */
    public static String[] split(String s, String separator) {
        return split(s, separator, false);
    }

    /** Like split; with skipEmpty the empty parts are dropped. */
    public static String[] split(String s, String separator, boolean skipEmpty) {
        ArrayList<String> parts = new ArrayList<String>();
        if (s != null) {
            int start = 0;
            while (true) {
                int i = isEmpty(separator) ? -1 : s.indexOf(separator, start);
                String part = i < 0 ? s.substring(start) : s.substring(start, i);
                if (!skipEmpty || part.length() > 0) {
                    parts.add(part);
                }
                if (i < 0) {
                    break;
                }
                start = i + separator.length();
            }
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** s as an int, or def when it is not a number. */
    public static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static int toInt(String s) {
        return parseInt(s, 0);
    }

    /** Puts the text at the field's cursor, replacing its selection. */
    public static void insertText(String text, EditText field) {
        if (field == null || text == null) {
            return;
        }
        int start = Math.max(0, Math.min(field.getSelectionStart(), field.getSelectionEnd()));
        int end = Math.max(0, Math.max(field.getSelectionStart(), field.getSelectionEnd()));
        field.getText().replace(start, end, text);
    }

    // ---- flags

    /** Whether every bit of flag is set in flags. */
    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    public static boolean hasFlag(byte flags, int flag) {
        return hasFlag(flags & 0xFF, flag);
    }

    public static int setFlag(int flags, int flag) {
        return flags | flag;
    }

    public static int clearFlag(int flags, int flag) {
        return flags & ~flag;
    }

    // ---- bytes

    /** The UTF-8 text of bytes; "" for null. */
    public static String bytesToString(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, java.nio.charset.Charset.forName("UTF-8"));
    }

    /** chars as ISO-8859-1 bytes (each char's low byte). */
    public static byte[] toBytes(char[] chars) {
        byte[] b = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            b[i] = (byte) chars[i];
        }
        return b;
    }

    /** Writes value big-endian into the 4 bytes of buf from offset. */
    public static void writeInt(byte[] buf, int offset, int value) {
        buf[offset] = (byte) (value >>> 24);
        buf[offset + 1] = (byte) (value >>> 16);
        buf[offset + 2] = (byte) (value >>> 8);
        buf[offset + 3] = (byte) value;
    }

    /** gzip of data. */
    public static byte[] encodeBytes(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(out);
            gz.write(data);
            gz.close();
            return out.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /** The data inside gzip bytes (what encodeBytes made); empty when they are not gzip. */
    public static byte[] decodeBytes(byte[] gzip) {
        try {
            return readAll(new GZIPInputStream(new ByteArrayInputStream(gzip)));
        } catch (IOException e) {
            return new byte[0];
        }
    }

    public static byte[] encode(byte[] data) {
        return encodeBytes(data);
    }

    /** Base64 text as its bytes. */
    public static byte[] decode(char[] base64) {
        return Base64.decode(new String(base64), Base64.DEFAULT);
    }

    private static final byte[] FORM_KEY = {0x55, 0x43, 0x46, 0x6f, 0x72, 0x6d, 0x21, 0x07};

    /** The local form store's scramble of data (a new array; decrypt undoes it). */
    public static byte[] encrypt(byte[] data) {
        byte[] r = data.clone();
        decrypt(r, true);
        return r;
    }

    /** Undoes encrypt on data, in place; with all false only the first 64 bytes are treated. */
    public static void decrypt(byte[] data, boolean all) {
        int n = all ? data.length : Math.min(64, data.length);
        for (int i = 0; i < n; i++) {
            data[i] ^= FORM_KEY[i % FORM_KEY.length] ^ (byte) i;
        }
    }

    /**
     * The size of the header and trailer around a gzip body: 10 when the body starts at byte 8
     * (an 8-byte header and a 2-byte trailer), 0 for bare gzip or other data.
     */
    public static int wrapperLength(byte[] data) {
        if (data != null && data.length >= 12 && !(data[0] == 0x1f && data[1] == (byte) 0x8b)
                && data[8] == 0x1f && data[9] == (byte) 0x8b) {
            return 10;
        }
        return 0;
    }

    /** length bytes of in (all that is left when length < 0), read bufferSize at a time. */
    public static byte[] readBytes(DataInputStream in, int length, int bufferSize) throws IOException {
        if (length >= 0) {
            byte[] b = new byte[length];
            in.readFully(b);
            return b;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[bufferSize > 0 ? bufferSize : 512];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] readAll(java.io.InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Unlinks a report entry chain, so its nodes and values can be collected. */
    public static void release(BookmarkEntry entry) {
        while (entry != null) {
            BookmarkEntry next = entry.next;
            if (entry.value instanceof Object[]) {
                for (Object o : (Object[]) entry.value) {
                    if (o instanceof BookmarkEntry) {
                        release((BookmarkEntry) o);
                    }
                }
            }
            entry.value = null;
            entry.next = null;
            entry = next;
        }
    }

    // ---- streams and files

    public static void close(Closeable c) {
        closeQuietly(c);
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }

    public static void closeConnection(HttpConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /** Whether the file at path exists (false for an empty path). */
    public static boolean fileExistsOnDevice(Context context, String path) {
        return isNotEmpty(path) && new File(path).exists();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- engine state

    /** Reads the device's cell state at start-up. */
    public static void initialize() {
        refreshCellInfo();
    }

    /** Sets the account, news and location state to "not known". */
    public static void loadDefaults() {
        accountName = null;
        accountKey = null;
        accountLevel = null;
        accountPoints = null;
        newsNewCount = null;
        newsOldCount = null;
        clearLocation();
    }

    /** Back to the first-start state after a data reset. */
    public static void reset() {
        loadDefaults();
        mcc = mnc = lac = cid = "0";
        cellPair1a = cellPair1b = cellPair2a = cellPair2b = cellPair3a = cellPair3b = "0";
        encodedCellInfo = null;
        encodedCellPairs = null;
    }

    /** Frees what a finished stream copy left behind. */
    public static void cleanup() {
        System.gc();
    }

    /** The inset of page content from the left of the view, in pixels (none). */
    public static int loadSessionId() {
        return 0;
    }

    /** Reads the operator codes and the serving cell (needs the phone permissions; else unchanged). */
    public static void refreshCellInfo() {
        Context context = PlatformContext.getContext();
        if (context == null) {
            return;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getNetworkOperator();
            if (op != null && op.length() > 3) {
                mcc = op.substring(0, 3);
                mnc = op.substring(3);
            }
            if (tm != null && tm.getCellLocation() instanceof GsmCellLocation) {
                GsmCellLocation cell = (GsmCellLocation) tm.getCellLocation();
                lac = String.valueOf(cell.getLac());
                cid = String.valueOf(cell.getCid());
            }
        } catch (SecurityException e) {
            // no permission: the codes stay as they were
        }
    }

    /** Turns use of the last known location on (and reads it) or off (and forgets it). */
    public static void setLocationEnabled(boolean enabled) {
        locationEnabled = enabled;
        if (!enabled) {
            clearLocation();
            return;
        }
        Context context = PlatformContext.getContext();
        if (context == null) {
            return;
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location last = lm == null ? null : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last != null) {
                lat = String.valueOf(last.getLatitude());
                lon = String.valueOf(last.getLongitude());
            }
        } catch (SecurityException e) {
            // no permission: the location stays unknown
        } catch (IllegalArgumentException e) {
            // no such provider on this device
        }
    }

    public static void clearLocation() {
        lat = "0";
        lon = "0";
        encodedLocation = null;
    }

    /** The text scale for the page engine follows the font-size setting (0 small, 1, 2 large). */
    public static void updateTextSize() {
        int size = SettingsManager.getSettings().getFontSize();
        textScale = size == 0 ? 0.875f : size == 2 ? 1.125f : 1f;
    }

    /** Forgets the scale, so the next updateTextSize sets it anew. */
    public static void clearTextCache() {
        textScale = 0f;
    }

    /** Tells the browser to apply the new text size to its pages. */
    public static void notifyTextSizeChanged() {
        MessageSender.send(MessageCodes.PREFERENCE_CHANGED);
    }

    /** The request a download button sends: the download described by info, as it is. */
    public static String[] buildRequest(String[] info) {
        return info == null ? null : info.clone();
    }

    /** Like buildRequest, marked (a[4] = "direct") to start without the confirm dialog. */
    public static String[] buildDirectRequest(String[] info) {
        String[] a = buildRequest(info);
        if (a != null && a.length > 4) {
            a[4] = "direct";
        }
        return a;
    }

    /** s with every occurrence of target replaced (s itself when null). */
    public static String replace(String s, String target, String replacement) {
        return s == null || target == null || replacement == null ? s : s.replace(target, replacement);
    }
}
