// Stand-in for the in-app page engine's account sync state (SyncState): never signed in.
package unnamed;

public class SyncState {
    private static final SyncState INSTANCE = new SyncState();
    public static long lastCheck;
    public static long lastSync;
    public static String token;

    public static SyncState getInstance() {
        return INSTANCE;
    }

    public boolean isActive() {
        return false;
    }
}
