package unnamed;

/**
 * Told by the tile data (HashUtil) when data from the update server changed what the home page
 * shows: the tiles, the banner, or the card catalogue.
 */
public interface LoadListener {
    void requestWidgetReload();

    void requestBannerRefresh();

    void requestCardRefresh();
}
