// Stand-in for the device location provider behind the engine's location history (AppInitializer): no fixes are delivered.
package unnamed;

public class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();
    private boolean running;

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public void update() {
        running = true;
    }

    public static void shutdown() {
        INSTANCE.running = false;
    }
}
