// Stand-in for the in-app page engine's metrics (Metrics): the height of its bar for a font size.
package com.uc.platform;

public class Metrics {
    public static int defaultSize() {
        return 1;
    }

    public static int barHeight(int size) {
        return 16 + 4 * size;
    }
}
