package com.uc.filemanager;

import java.io.File;

/**
 * One row of a FileAdapter listing. kind is -2 for the "up" row (no file), -1 for a folder and
 * FileIconResolver's icon id of the name for a file.
 */
public final class FileItem {
    public static final int KIND_UP = -2;
    public static final int KIND_FOLDER = -1;

    int kind;
    File file;
    boolean selected;

    FileItem(int kind, File file) {
        this.kind = kind;
        this.file = file;
    }

    public int getType() {
        return this.kind;
    }

    public File getFile() {
        return this.file;
    }

    /** Marks the row; FileAdapter.clearSelection unmarks every row. */
    public void select() {
        this.selected = true;
    }
}
