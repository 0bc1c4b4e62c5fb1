/*
 * Callback that the player adapters invoke when the engine reports that playback has completed.
 */
package unnamed;

public interface CompletionListener {
    public abstract void onCompletion();
}
