package unnamed;

/**
 * Told by SuggestionCache that suggestions for a typed key arrived, so the list is shown again.
 */
public interface Listener {
    void refresh();
}
