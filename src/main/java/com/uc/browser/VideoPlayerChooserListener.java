package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import unnamed.DensityUtil;
import unnamed.StatsLogger;

final class VideoPlayerChooserListener implements DialogInterface.OnClickListener {
    private BrowserController browser;
    private List resolveList;
    private boolean localPlayer;
    private String videoUrl;

    VideoPlayerChooserListener(BrowserController browser, List resolveList, boolean localPlayer, String videoUrl) {
        this.browser = browser;
        this.resolveList = resolveList;
        this.localPlayer = localPlayer;
        this.videoUrl = videoUrl;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The clicked index reads from the stored list, so it must be the same list, in the same
        // order, that built the dialog; a null entry launches nothing.
        ResolveInfo ri = (ResolveInfo) this.resolveList.get(which);
        if (ri != null) {
            if (this.localPlayer) {
                StatsLogger.logEvent("lplayer02");
            } else {
                StatsLogger.logEvent("oplayer02");
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.parse(this.videoUrl), "video/*");
            // Setting the class name sends the intent straight to the chosen app, without any
            // further resolution.
            intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
            // The activity starts in a new task, and this replaces any flags set earlier.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DensityUtil.startActivitySafely((Context) this.browser.browserActivity, intent);
        }
    }
}
