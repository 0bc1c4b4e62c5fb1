package unnamed;

/**
 * Receives the events of a view it put on screen: an event code (e.g. ListViewHelper.CLOSE), a
 * message to act on, and the back key. The bookmark dialogs call it also ViewCallback and
 * EditableDialogCallback.
 */
public interface UiEventHandler {
    void onEvent(byte event);

    void showMessage(String message);

    boolean onBackKey(int keyCode);
}
