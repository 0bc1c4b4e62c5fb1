/*
 * Receives the player adapter once asynchronous preparation completes and playback can begin.
 */
package unnamed;

public interface PreparedListener {
    public abstract void onPrepared(PlayerBase playerbase);
}
