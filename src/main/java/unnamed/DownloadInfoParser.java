package unnamed;

import android.webkit.URLUtil;

/**
 * Builds a download request array {url, referrer, hint, file name} from a link.
 */
final class DownloadInfoParser {
    private DownloadInfoParser() {
    }

    static String[] parse(String url, String referrer) {
        return parseWithHint(url, referrer, null);
    }

    /** hint is the Content-Disposition the name may come from. */
    static String[] parseWithHint(String url, String referrer, String hint) {
        return new String[] {url, referrer, hint, URLUtil.guessFileName(url, hint, null)};
    }
}
