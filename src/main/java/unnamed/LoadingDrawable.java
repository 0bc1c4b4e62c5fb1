package unnamed;

/**
 * The spinner a tile shows while its icon is being fetched.
 */
public final class LoadingDrawable extends SpinnerDrawable {
    public LoadingDrawable() {
        super(0xFF9AA5AE);
    }

    /** Stops the spinner; the tile shows its icon next. */
    public final void release() {
        stop();
        setCallback(null);
    }
}
