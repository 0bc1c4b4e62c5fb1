package unnamed;

/**
 * Kinds of the popup bar message (ShowPopupMessage.kind).
 */
public final class PopupKind {
    public static final int POPUP_KIND_A = 1;

    private PopupKind() {
    }
}
