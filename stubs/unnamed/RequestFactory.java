// Stand-in for the in-app page engine's request factory (RequestFactory): builds parameter arrays; nothing is sent.
package unnamed;

import android.os.Handler;

public class RequestFactory {
    public static Object[] createParams(String[] names, String[] values) {
        return new Object[] {names, values};
    }

    public static Object[] createTarget(Object window, int type, Page page) {
        return new Object[] {window, Integer.valueOf(type), page};
    }

    public static Page createPage(int type) {
        Page page = Page.newPage();
        page.setType(type);
        return page;
    }

    public static Object[] createRequest(String url, int type, int mode) {
        return new Object[] {url, Integer.valueOf(type), Integer.valueOf(mode)};
    }

    public static Object[] createOptions(Handler handler, Object data, int mode, Page page, Object listener) {
        return new Object[] {handler, data, Integer.valueOf(mode), page, listener};
    }
}
