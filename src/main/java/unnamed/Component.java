package unnamed;

/**
 * A part of the page engine that works on its device features (may be null when the engine is
 * not up yet) and keeps the id of its selected entry (-1 none).
 */
public class Component {
    protected DeviceFeatures features;
    public int selectedId = -1;

    public Component(DeviceFeatures features) {
        this.features = features;
    }
}
