// Stand-in for the in-app page engine's page settings (PageConfig).
package unnamed;

public class PageConfig {
    public static int defaultVersion = 1;
    public static int mode;
}
