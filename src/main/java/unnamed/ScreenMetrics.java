package unnamed;

/**
 * Font sizes and scale factors of the screen, set from the display settings (BrowserBridge
 * setScreenMetrics) and read by the page code.
 */
public final class ScreenMetrics {
    public static int sizeSmall = 14, sizeMedium = 16, sizeLarge = 18;
    public static int sizeSmaller = 12, sizeSmallest = 10, sizeLarger = 20, sizeLargest = 22;
    public static float density = 1.0f;
    public static float metricBase0 = 1.0f, metricBase2 = 1.0f, metricFactor = 1.0f;
    public static float scaledMetric0 = 1.0f, scaledMetric2 = 1.0f;
    public static float metric0 = 1.0f, metric1 = 1.0f, metric2 = 1.0f;
    public static float combinedMetric = 1.0f;
    public static int highlightColor = 0xFF3399FF;
    /** The sizes the page code uses, smallest to largest. */
    public static int[] sizes = new int[7];

    /** The base factors follow the medium size (16 = 1.0). */
    public static void updateDerived() {
        metricBase0 = sizeMedium / 16.0f;
        metricBase2 = sizeLarge / 16.0f;
        metricFactor = sizeSmall / 16.0f;
    }

    public static void applySizes() {
        sizes = new int[] {sizeSmallest, sizeSmaller, sizeSmall, sizeMedium, sizeLarge, sizeLarger, sizeLargest};
    }
}
