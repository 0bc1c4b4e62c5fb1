package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.List;

/**
 * Whether the browser is in use, for the download engine's recovery and statistics, and the
 * media scan of a saved download.
 */
final class SessionState {
    private SessionState() {
    }

    /** True while a process of this app shows a foreground activity. */
    static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (context.getPackageName().equals(info.processName)
                        && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean isActive(Context context) {
        return isForeground(context);
    }

    /** Lets the media library see a finished download. */
    static void onFileSaved(File file, Context context) {
        if (file != null && file.exists()) {
            MediaScannerConnection.scanFile(context, new String[] {file.getAbsolutePath()}, null, null);
        }
    }
}
