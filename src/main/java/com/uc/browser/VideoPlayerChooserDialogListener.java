package com.uc.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

import unnamed.AlertDialogBuilder;
import unnamed.ResourceManager;

final class VideoPlayerChooserDialogListener implements DialogInterface.OnClickListener {
    private BrowserController browser;
    private AlertDialogBuilder dialog;
    private String videoUrl;
    private boolean localPlayer;

    VideoPlayerChooserDialogListener(BrowserController browser, AlertDialogBuilder dialog, String videoUrl, boolean localPlayer) {
        this.browser = browser;
        this.dialog = dialog;
        this.videoUrl = videoUrl;
        this.localPlayer = localPlayer;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The stored builder is what gets dismissed here, not the DialogInterface passed in.
        this.dialog.dismiss();
        BrowserController browser = this.browser;
        String videoUrl = this.videoUrl;
        boolean localPlayer = this.localPlayer;
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
        PackageManager packageManager = browser.browserActivity.getPackageManager();
        // 65536 is PackageManager.MATCH_DEFAULT_ONLY, so only activities that accept the default
        // category are returned.
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 65536);
        // A null or empty result shows a long toast and returns, so no chooser opens.
        if (queryIntentActivities == null || queryIntentActivities.isEmpty()) {
            Toast.makeText(browser.browserActivity, ResourceManager.getInstance().getString(385), Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(browser.browserActivity);
        alertDialogBuilder.setTitle(ResourceManager.getInstance().getString(418));
        alertDialogBuilder.enableListMode();
        int size = queryIntentActivities.size();
        // Both arrays match the list size; a null ResolveInfo leaves its icon and label null at
        // that index, so later entries keep their positions.
        Drawable[] drawableArr = new Drawable[size];
        String[] strArr = new String[size];
        for (int i2 = 0; i2 < size; i2++) {
            ResolveInfo resolveInfo = queryIntentActivities.get(i2);
            if (resolveInfo != null) {
                drawableArr[i2] = resolveInfo.loadIcon(packageManager);
                strArr[i2] = resolveInfo.loadLabel(packageManager).toString();
            }
        }
        alertDialogBuilder.setItems(drawableArr, strArr, new VideoPlayerChooserListener(browser, queryIntentActivities, localPlayer, videoUrl));
        alertDialogBuilder.show();
    }
}
