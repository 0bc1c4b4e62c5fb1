/*
 * Receives the player adapter whenever the engine reports new video dimensions; read them from it.
 */
package unnamed;

public interface VideoSizeChangedListener {
    public abstract void onVideoSizeChanged(PlayerBase playerbase);
}
