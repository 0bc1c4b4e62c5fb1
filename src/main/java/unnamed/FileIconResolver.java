package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * File-type icon (a ResourceManager drawable id) and MIME type by file name, and opening a file
 * (a video in the app's player, others with another app). Shared by the downloads and the file
 * manager.
 */
public final class FileIconResolver {
    static final int ICON_OTHER = 10331;
    static final int ICON_IMAGE = 10332;
    static final int ICON_AUDIO = 10333;
    static final int ICON_VIDEO = 10334;
    static final int ICON_TEXT = 10335;
    static final int ICON_APK = 10336;
    static final int ICON_ARCHIVE = 10337;
    static final int ICON_PAGE = 10338;

    private FileIconResolver() {
    }

    private static String extension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf('/');
        return dot > slash ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    public static int getIconId(String name) {
        String ext = extension(name);
        String mime = resolveMimeType(name);
        if (ext.equals("uvideo") || mime.startsWith("video/")) {
            return ICON_VIDEO;
        } else if (mime.startsWith("audio/")) {
            return ICON_AUDIO;
        } else if (mime.startsWith("image/")) {
            return ICON_IMAGE;
        } else if (ext.equals("apk")) {
            return ICON_APK;
        } else if (ext.matches("html?|xhtml?|wml|mht")) {
            return ICON_PAGE;
        } else if (mime.startsWith("text/") || ext.matches("pdf|docx?|xlsx?|pptx?|txt|umd|epub")) {
            return ICON_TEXT;
        } else if (ext.matches("zip|rar|7z|gz|tar|jar")) {
            return ICON_ARCHIVE;
        }
        return ICON_OTHER;
    }

    public static int resolveIcon(String name) {
        return getIconId(name);
    }

    /** The MIME type for the file's extension; any type when unknown. */
    public static String getMimeType(String name) {
        String ext = extension(name);
        String mime = ext.length() == 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null && ext.equals("apk")) {
            mime = "application/vnd.android.package-archive";
        }
        return mime != null ? mime : "*/*";
    }

    public static String resolveMimeType(String name) {
        return getMimeType(name);
    }

    /**
     * Opens the file at path (or a file:// URL): a video (.uvideo too) in the app's own player,
     * anything else with the app that takes the type.
     */
    public static void openWith(String path, String mimeType) {
        if (StringUtils.isVideoFile(path)) {
            String file = path.startsWith("file:") ? Uri.parse(path).getPath() : path;
            com.uc.browser.mediaplayer.MediaPlayerLauncher.playDownloaded(file, new java.io.File(file).getName());
            return;
        }
        Context context = BaseHandler.appContext != null ? BaseHandler.appContext : BaseHandler.context;
        Uri uri = path.startsWith("file:") ? Uri.parse(path) : Uri.fromFile(new java.io.File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // no app takes the type: nothing opens
        }
    }

    public static void openFile(String path, String mimeType) {
        openWith(path, mimeType);
    }

    /** The file manager's form: a file:// URL and its row kind; the type comes from the name. */
    public static void openFile(String url, int kind) {
        openWith(url, getMimeType(url));
    }
}
