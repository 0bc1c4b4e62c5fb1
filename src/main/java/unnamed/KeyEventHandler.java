package unnamed;

/** Receives the key codes a view does not handle itself; true means consumed. */
public interface KeyEventHandler {
    boolean onKeyEvent(int keyCode);
}
