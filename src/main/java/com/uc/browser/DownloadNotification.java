/*
 * Builds and replaces one status-bar notification per download task, using the task id as the
 * notification id, on a low-importance channel from API 26. The first instance registers one
 * shared receiver for the click action. A tap sends a broadcast back to this app, and the receiver
 * passes the whole intent on as CANCEL_TASK data.
 */
package com.uc.browser;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import unnamed.MessageCodes;
import unnamed.MessageSender;

/**
 * One status-bar notification per download task (notification id = task seq). A tap broadcasts
 * the click action with the extras "taskid" and "cancellable"; the receiver registered here turns
 * it into CANCEL_TASK, which shows the downloads page and stops the task when cancellable.
 */
public final class DownloadNotification {
    private static final String CHANNEL = "download";
    /**
     * Shared by all instances and registered only once, on the application context; its filter
     * keeps the clickAction of the first instance.
     */
    private static ClickReceiver receiver;
    private final Context context;
    private final String clickAction;
    private final NotificationManager manager;
    private int icon = android.R.drawable.stat_sys_download;

    public DownloadNotification(Context context, String clickAction) {
        // The application context is preferred so that the receiver and the notifications do not
        // hang on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.clickAction = clickAction;
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Downloads",
                    NotificationManager.IMPORTANCE_LOW));
        }
        if (receiver == null) {
            receiver = new ClickReceiver();
            IntentFilter filter = new IntentFilter(clickAction);
            // From API 33 a runtime receiver has to declare itself exported or not; older versions
            // limit senders with a permission instead.
            if (Build.VERSION.SDK_INT >= 33) {
                this.context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.context.registerReceiver(receiver, filter,
                        com.uc.bordcast.MediaPlayerBroadcastReceiver.OWN_PERMISSION, null);
            }
        }
    }

    /**
     * Shows or replaces the task's notification. A running (ongoing) task shows its percent; a
     * ranged running task may be stopped from the notification.
     */
    public void update(short id, String title, int percent, String label, boolean error,
            boolean ongoing, byte state, boolean rangeSupported) {
        Intent click = new Intent(clickAction);
        // An explicit package means the broadcast reaches only this app's receiver.
        click.setPackage(context.getPackageName());
        click.putExtra("taskid", (int) id);
        // Example: a running task whose server supports ranges gets true; a finished task or one
        // without range support gets false.
        click.putExtra("cancellable", ongoing && rangeSupported);
        // Using the task id as the request code keeps one PendingIntent per task, and
        // FLAG_UPDATE_CURRENT refreshes its extras on each update.
        PendingIntent pending = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        // The error icon wins over everything else; state 2 gets the done icon, and any other
        // state gets the configurable icon.
        builder.setContentTitle(title).setContentText(label).setContentIntent(pending)
                .setOngoing(ongoing).setAutoCancel(!ongoing)
                .setSmallIcon(error ? android.R.drawable.stat_notify_error
                        : (state == 2 ? android.R.drawable.stat_sys_download_done : icon));
        // The bar is on a 0–100 scale and is left off for errors and state 2; notify with the same
        // id replaces the old notification.
        if (!error && state != 2) {
            builder.setProgress(100, percent, false);
        }
        manager.notify(id, builder.build());
    }

    public void cancel(short id) {
        manager.cancel(id);
    }

    public void cancelAll() {
        manager.cancelAll();
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    private static final class ClickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MessageSender.sendData(MessageCodes.CANCEL_TASK, 0, 0, intent);
        }
    }
}
