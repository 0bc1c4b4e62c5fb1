package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Base of every controller that ActivityBrowser.onCreate builds, and the receiving side of the
 * message bus. A controller registers the codes it handles in its constructor; a message sent
 * through MessageSender runs on the main Looper and reaches, in registration order, exactly the
 * handlers that registered its code (and whose intercepts(code) agrees).
 */
public class BaseHandler implements KeyEventHandler {
    /** obj: the URL to open in a new window. */
    public static final int MSG_NEW_WINDOW = MessageCodes.OPEN_URL_IN_NEW_WINDOW;
    /** arg1: the index of the window to make current. */
    public static final int MSG_SELECT_WINDOW = MessageCodes.SELECT_WINDOW;

    /** The activity given to init; dialogs and views of every controller are built on it. */
    public static Context context;
    public static Context appContext;
    public static BrowserHost host;
    public static final MessageSender messageSender = MessageSender.handler;
    public static final MessageSender sender = messageSender;
    /** Shows, animates and closes the controllers' views over the activity's content. */
    public static final ViewManager viewManager = new ViewManager();

    private static final SparseArray<ArrayList<BaseHandler>> registry = new SparseArray<ArrayList<BaseHandler>>();
    private final HashSet<Integer> codes = new HashSet<Integer>();

    /**
     * Binds the bus to a new activity before its controllers are built. Handlers registered for
     * an earlier activity are dropped, so they receive nothing more.
     */
    public static void init(Activity activity, BrowserHost browserHost) {
        context = activity;
        appContext = activity;
        host = browserHost;
        viewManager.setActivity(activity);
        synchronized (registry) {
            registry.clear();
        }
    }

    /** Makes this handler receive the messages of code; a second call for one code changes nothing. */
    protected final void registerMessage(int code) {
        synchronized (registry) {
            if (!codes.add(Integer.valueOf(code))) {
                return;
            }
            ArrayList<BaseHandler> list = registry.get(code);
            if (list == null) {
                list = new ArrayList<BaseHandler>();
                registry.put(code, list);
            }
            list.add(this);
        }
    }

    protected final void register(int code) {
        registerMessage(code);
    }

    public final boolean isRegistered(int code) {
        synchronized (registry) {
            return codes.contains(Integer.valueOf(code));
        }
    }

    /** Asked before each delivery of code; by default true for the registered codes. */
    public boolean intercepts(int code) {
        return isRegistered(code);
    }

    /** Runs on the main Looper for each queued message of a registered code. */
    public void handleMessage(Message message) {
    }

    /** Runs at once on the sender's thread for MessageSender.sendSync; null means no answer. */
    public Object handleMessageSync(Message message) {
        return null;
    }

    /** A view event of the controller's own views (ListViewHelper codes). */
    public void onEvent(byte event) {
    }

    /** The back key (or another key) while this controller's view is on top; true when consumed. */
    public boolean onBackKey(int keyCode) {
        return false;
    }

    @Override
    public boolean onKeyEvent(int keyCode) {
        return false;
    }

    /** Shows view as the whole content of the activity. */
    protected final void showView(android.view.View view) {
        viewManager.showView(view);
    }

    private static ArrayList<BaseHandler> receivers(int code) {
        synchronized (registry) {
            ArrayList<BaseHandler> list = registry.get(code);
            return list == null ? new ArrayList<BaseHandler>() : new ArrayList<BaseHandler>(list);
        }
    }

    /** The handler whose handleMessage runs now (the owner of the views it shows), else null. */
    static BaseHandler current;

    static void dispatch(Message message) {
        for (BaseHandler handler : receivers(message.what)) {
            if (handler.intercepts(message.what)) {
                BaseHandler outer = current;
                current = handler;
                try {
                    handler.handleMessage(message);
                } finally {
                    current = outer;
                }
            }
        }
    }

    /**
     * Offers a key to the handler that showed the topmost view of viewManager (a view put up
     * outside any handler, like the home page's add panel, takes it itself); true when consumed.
     */
    public static boolean dispatchBackKey(int keyCode) {
        BaseHandler owner = viewManager.getTopOwner();
        android.view.View top = owner == null ? viewManager.getTopView() : null;
        if (top != null) {
            return top.onKeyDown(keyCode, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyCode));
        }
        return owner != null && owner.onBackKey(keyCode);
    }

    static Object dispatchSync(Message message) {
        Object result = null;
        for (BaseHandler handler : receivers(message.what)) {
            if (handler.intercepts(message.what)) {
                Object answer = handler.handleMessageSync(message);
                if (result == null) {
                    result = answer;
                }
            }
        }
        return result;
    }
}
