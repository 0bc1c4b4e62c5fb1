// Stand-in for the in-app page engine's panel (Panel): the base of an engine window.
package unnamed;

public class Panel {
    public Object content;

    public static void send(PageStats page, int what, int id, Object param) {
    }
}
