package com.uc.browser;

import java.util.Vector;

/**
 * The in-app page-view records the stats report carries (one Object[] group each); none are
 * collected in this build, so the report gets the empty-table placeholder.
 */
public final class DataCollector {
    private static final DataCollector INSTANCE = new DataCollector();

    public static DataCollector getInstance() {
        return INSTANCE;
    }

    public Vector getRecords() {
        return new Vector();
    }
}
