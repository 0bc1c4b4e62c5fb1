package unnamed;

/**
 * What a popup bar button or text does when tapped.
 */
public final class DialogAction {
    public static final int ACTION_DISMISS = 0;
    /** OK of the default-browser offer: lets the system choose the default browser. */
    public static final int DISMISS = 3;
    /** Shows the downloads page. */
    public static final int ACTION_SHOW_INFO = 1;
    /** Opens the file whose {directory, name} is the action's payload. */
    public static final int ACTION_OPEN_FILE = 2;

    private DialogAction() {
    }
}
