package unnamed;

import java.util.Vector;

/**
 * Page-view records of the Pro collector for the stats report; none are collected in this build.
 */
public final class DataCollectorPro {
    public static Vector getRecords() {
        return new Vector();
    }
}
