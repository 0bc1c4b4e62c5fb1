package unnamed;

import android.os.Message;

/**
 * Activity state events (orientation, visibility). An event is a bus message whose code is its
 * key: post queues it on the main Looper like MessageSender, so it reaches the handlers that
 * registered that code; an int or Boolean value also travels as arg1 (Boolean: 1 or 0).
 */
public final class EventCenter {
    /** Value: the new Configuration orientation; ClipboardController keeps it for its dialog. */
    public static final int ORIENTATION = MessageCodes.CLIP_SET_ORIENTATION;
    /** Value: Boolean, true after onResume and false after onPause. */
    public static final int KEY_ACTIVITY_VISIBLE = MessageCodes.ACTIVITY_VISIBLE;

    private static final EventCenter instance = new EventCenter();

    private EventCenter() {
    }

    public static EventCenter getInstance() {
        return instance;
    }

    public static Message buildEvent(int key, Object value) {
        int arg1 = 0;
        if (value instanceof Integer) {
            arg1 = ((Integer) value).intValue();
        } else if (value instanceof Boolean) {
            arg1 = ((Boolean) value).booleanValue() ? 1 : 0;
        }
        return Message.obtain(null, key, arg1, 0, value);
    }

    public boolean post(Message event) {
        return MessageSender.sendMessage(event.what, event.arg1, event.arg2, event.obj);
    }
}
