// Stand-in for the in-app page engine's update settings (SoftUpdate): interval and address set by the server config.
package unnamed;

public class SoftUpdate {
    public static int interval;
    public static String url;
}
