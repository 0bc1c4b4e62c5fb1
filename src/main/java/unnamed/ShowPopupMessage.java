package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup bar message, sent with SHOW_POPUP: a text with an icon (content), shown for duration
 * seconds (0 = until dismissed), and its action buttons (items).
 */
public final class ShowPopupMessage {
    public int duration;
    public int type;
    public int kind;
    public PopupContent content;
    public List<PopupAction> items = new ArrayList<PopupAction>();

    public final class PopupContent {
        public String text;
        /** ResourceManager drawable id of the icon. */
        public int index;
        /** What a tap on the text does. */
        public PopupAction action;
    }

    public final class PopupAction {
        public String text;
        /** A DialogAction constant. */
        public int actionType;
        public Object payload;
    }
}
