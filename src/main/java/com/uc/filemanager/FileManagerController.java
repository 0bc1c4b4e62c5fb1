package com.uc.filemanager;

import android.os.Message;
import android.view.animation.AnimationUtils;

import com.uc.browser.tr.R;

import java.io.File;

import unnamed.BaseHandler;
import unnamed.MessageCodes;
import unnamed.SettingsManager;

/**
 * Opens the file manager over the browser and closes it. DOWNLOAD_HINT is what the downloads
 * page's file button sends (DownloadHandler.onStart); CLOSE_FILE_MANAGER comes from the layout
 * when it cannot go further up. The folder last shown is kept for the next opening.
 */
public final class FileManagerController extends BaseHandler implements FileManagerListener {
    FileManagerLayout layout;

    public FileManagerController() {
        registerMessage(MessageCodes.DOWNLOAD_HINT);
        registerMessage(MessageCodes.CLOSE_FILE_MANAGER);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == MessageCodes.DOWNLOAD_HINT) {
            show();
        } else if (message.what == MessageCodes.CLOSE_FILE_MANAGER) {
            close();
        }
    }

    private void show() {
        if (this.layout == null) {
            this.layout = new FileManagerLayout(context);
            this.layout.setFileManagerLayoutListener(this);
            this.layout.setFile(null);
        }
        // Back reaches it once, through onBackKey.
        viewManager.showView(this.layout, AnimationUtils.loadAnimation(context, R.anim.fade_in_settingview));
    }

    private void close() {
        if (this.layout != null) {
            viewManager.hideView(this.layout, AnimationUtils.loadAnimation(context, R.anim.fade_out_settingview));
            this.layout = null;
        }
    }

    /** Back while the file manager is open goes up a folder, or closes it at the top. */
    @Override
    public boolean onBackKey(int keyCode) {
        if (this.layout == null) {
            return false;
        }
        this.layout.handleAction(106);
        return true;
    }

    @Override
    public void onDirectoryChanged(File dir) {
        SettingsManager.getInstance().setSavedDirectory(dir.getPath());
    }

    @Override
    public void onRootReached() {
        close();
    }
}
