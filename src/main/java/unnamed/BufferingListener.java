package unnamed;

/** A player's buffering progress, in percent. */
public interface BufferingListener {
    void onBufferingUpdate(int percent);
}
