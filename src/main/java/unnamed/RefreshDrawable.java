package unnamed;

/**
 * The spinner a card's title shows while its data is being requested.
 */
public final class RefreshDrawable extends SpinnerDrawable {
    public RefreshDrawable() {
        super(0xFF5A93C6);
    }

    /** The request ended: the spinner stops. */
    public final void finishRefresh() {
        stop();
    }
}
