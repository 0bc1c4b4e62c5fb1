package com.uc.filemanager;

import android.content.DialogInterface;

import com.uc.plugin.PluginPackage;

/** Confirms opening a .upp plug-in package: it is installed as the plug-in. */
final class OpenUppListener implements DialogInterface.OnClickListener {
    private final FileManagerLayout layout;
    private final String path;

    OpenUppListener(FileManagerLayout layout, String path) {
        this.layout = layout;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PluginPackage.install(this.layout.getContext(), this.path);
    }
}
