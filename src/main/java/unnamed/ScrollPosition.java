package unnamed;

/**
 * The scroll position of an engine page, subtracted from the selection handles it reports.
 */
public class ScrollPosition {
    public int x;
    public int y;

    public ScrollPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
