package unnamed;

/**
 * Told which row of the windows switcher was tapped or closed (the window's index).
 */
public interface WindowListListener {
    void onItemClick(int index);

    void onItemClose(int index);
}
