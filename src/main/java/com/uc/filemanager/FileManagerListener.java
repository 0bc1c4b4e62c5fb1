package com.uc.filemanager;

import java.io.File;

public interface FileManagerListener {
    /** The listing moved to dir. */
    void onDirectoryChanged(File dir);

    /** Going up was asked at the storage base path. */
    void onRootReached();
}
