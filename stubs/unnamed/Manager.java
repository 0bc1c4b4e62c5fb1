// Stand-in for the in-app page engine's host (Manager): start/stop, cookie lookup, cache flush.
package unnamed;

public class Manager implements BrowserHost {
    public static DeviceFeatures engine;
    private boolean started;

    public void onHostCallback() {
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void flush() {
    }

    /** The cookie the engine holds for a host and path: none, nothing was fetched. */
    public String dispatchRequest(String host, String path) {
        return null;
    }
}
