package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Sender side of the message bus. Every send and post queues an android.os.Message on the main
 * Looper; when it runs, it reaches exactly the handlers that registered its code (see
 * BaseHandler.dispatch). Callable from any thread. The static methods are also reached through
 * the shared instance (handler, BaseHandler.messageSender, MessageHub.sender, Globals.messageSender).
 */
public final class MessageSender {
    /** The shared instance. */
    public static final MessageSender handler = new MessageSender();

    private static Handler looperHandler;

    private MessageSender() {
    }

    private static synchronized Handler looper() {
        if (looperHandler == null) {
            looperHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    BaseHandler.dispatch(msg);
                }
            };
        }
        return looperHandler;
    }

    /** Queues code with its arguments; returns false when the main looper is gone. */
    public static boolean sendMessage(int code, int arg1, int arg2, Object obj) {
        return looper().sendMessage(Message.obtain(looper(), code, arg1, arg2, obj));
    }

    public static boolean sendMessageDelayed(int code, int arg1, int arg2, Object obj, long delayMillis) {
        return looper().sendMessageDelayed(Message.obtain(looper(), code, arg1, arg2, obj), delayMillis);
    }

    /** Drops the queued, not yet run messages of code. */
    public static void removeMessages(int code) {
        looper().removeMessages(code);
    }

    public static boolean hasMessages(int code) {
        return looper().hasMessages(code);
    }

    /**
     * Runs code at once on the calling thread: every handler registered for it gets
     * handleMessageSync, and the first non-null answer is returned.
     */
    public static Object sendSync(int code, int arg1, int arg2, Object obj) {
        return BaseHandler.dispatchSync(Message.obtain(null, code, arg1, arg2, obj));
    }

    public static Object sendSync(int code) {
        return sendSync(code, 0, 0, null);
    }

    public static boolean sendMessage(int code) {
        return sendMessage(code, 0, 0, null);
    }

    public static boolean send(int code) {
        return sendMessage(code, 0, 0, null);
    }

    public static boolean send(int code, int arg1, int arg2, Object obj) {
        return sendMessage(code, arg1, arg2, obj);
    }

    public static boolean sendAsync(int code) {
        return sendMessage(code, 0, 0, null);
    }

    public static boolean sendEmptyMessage(int code) {
        return sendMessage(code, 0, 0, null);
    }

    public static boolean postMessage(int code) {
        return sendMessage(code, 0, 0, null);
    }

    public static boolean sendWithArg(int code, int arg1) {
        return sendMessage(code, arg1, 0, null);
    }

    public static boolean sendWithObject(int code, Object obj) {
        return sendMessage(code, 0, 0, obj);
    }

    public static boolean sendWithObject(int code, int arg1, int arg2, Object obj) {
        return sendMessage(code, arg1, arg2, obj);
    }

    public static boolean sendWithArgs(int code, int arg1, int arg2, Object obj) {
        return sendMessage(code, arg1, arg2, obj);
    }

    public static boolean sendWithData(int code, int arg1, int arg2, Object obj) {
        return sendMessage(code, arg1, arg2, obj);
    }

    public static boolean sendData(int code, int arg1, int arg2, Object obj) {
        return sendMessage(code, arg1, arg2, obj);
    }

    public static boolean sendMessageWithData(int code, int arg1, int arg2, Object obj) {
        return sendMessage(code, arg1, arg2, obj);
    }

    public static boolean postMessageWithData(int code, int arg1, int arg2, Object obj) {
        return sendMessage(code, arg1, arg2, obj);
    }

    public static boolean postMessageWithValue(int code, int arg1, int arg2, Object obj) {
        return sendMessage(code, arg1, arg2, obj);
    }
}
