package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.uc.platform.PlatformContext;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Shows short notices as toasts on the main thread, one at a time; stop cancels the one showing
 * and turns further notices off until init.
 */
public final class ToastHelper {
    private static Handler handler;
    private static Toast current;
    private static boolean stopped;

    private ToastHelper() {
    }

    public static synchronized void init() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        stopped = false;
    }

    /** Shows message; duration 0 is short, any other value long. Dropped after stop or when empty. */
    public static void show(final String message, final int duration) {
        if (message == null || message.length() == 0) {
            return;
        }
        synchronized (ToastHelper.class) {
            if (stopped) {
                return;
            }
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context context = PlatformContext.getContext();
                if (context == null || stopped) {
                    return;
                }
                if (current != null) {
                    current.cancel();
                }
                current = Toast.makeText(context, message, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
                current.show();
            }
        });
    }

    public static synchronized void stop() {
        stopped = true;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (current != null) {
                        current.cancel();
                        current = null;
                    }
                }
            });
        }
    }

    /**
     * Reads past the notices section of the legacy history file (a count byte, then that many
     * UTF strings). Old notices are not shown again.
     */
    public static void restoreToasts(DataInputStream in) throws IOException {
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            in.readUTF();
        }
    }
}
