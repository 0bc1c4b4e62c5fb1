// Stand-in for the in-app page engine's preloader (Preloader): nothing to preload.
package unnamed;

public class Preloader {
    public static void start() {
    }
}
