package unnamed;

import java.net.URI;
import java.net.URLEncoder;

/**
 * Address helpers: host and path of a URL, engine-internal commands, encoding and redirects.
 */
public final class UrlParser {
    public String host;
    public String path;

    public UrlParser(String url) {
        String[] parts = split(url);
        host = parts[0];
        path = parts[1];
    }

    /**
     * {host[:port], path}; the scheme is dropped and the path defaults to "/".
     */
    public static String[] split(String url) {
        return split(url, "/");
    }

    public static String[] split(String url, String defaultPath) {
        if (url == null) {
            return new String[] {"", defaultPath};
        }
        String rest = url;
        int scheme = rest.indexOf("://");
        if (scheme >= 0) {
            rest = rest.substring(scheme + 3);
        }
        int slash = rest.indexOf('/');
        if (slash < 0) {
            return new String[] {rest, defaultPath};
        }
        return new String[] {rest.substring(0, slash), rest.substring(slash)};
    }

    /**
     * {scheme, host, port, path}; the port is "" when not given.
     */
    public static String[] splitParts(String url) {
        String scheme = "";
        if (url != null && url.indexOf("://") > 0) {
            scheme = url.substring(0, url.indexOf("://"));
        }
        String[] hp = split(url);
        String host = hp[0];
        String port = "";
        int colon = host.lastIndexOf(':');
        if (colon >= 0 && colon > host.lastIndexOf('@')) {
            port = host.substring(colon + 1);
            host = host.substring(0, colon);
        }
        return new String[] {scheme, host, port, hp[1]};
    }

    public static String getHost(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        String host = splitParts(url)[1];
        int at = host.lastIndexOf('@');
        return at >= 0 ? host.substring(at + 1) : host;
    }

    /**
     * An engine command ("ext:", "u:", "t:") rather than an address on the web.
     */
    public static boolean isInternal(String url) {
        return url != null && (url.startsWith("ext:") || url.startsWith("u:") || url.startsWith("t:"));
    }

    public static String encode(String text, String unsafe, String charset) {
        if (text == null) {
            return null;
        }
        try {
            return URLEncoder.encode(text, charset == null ? "UTF-8" : charset);
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * A redirect target against the address it came from.
     */
    public static String resolve(String base, String location) {
        if (location == null) {
            return base;
        }
        try {
            return URI.create(base).resolve(location).toString();
        } catch (Exception e) {
            return location;
        }
    }
}
