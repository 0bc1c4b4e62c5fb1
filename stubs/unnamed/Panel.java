// Stand-in for the in-app page engine's panel (Panel): the base of an engine window, with the content it shows.
package unnamed;

public class Panel {
    public Content content;

    public static void send(PageStats page, int what, int id, Object param) {
    }

    /** What an engine panel shows; refresh() repaints it (nothing to repaint without a renderer). */
    public static class Content {
        public void refresh() {
        }
    }
}
