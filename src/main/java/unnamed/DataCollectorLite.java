package unnamed;

import java.util.Vector;

/**
 * Page-view records of the Lite collector for the stats report; none are collected in this build.
 */
public final class DataCollectorLite {
    public static Vector getRecords() {
        return new Vector();
    }
}
