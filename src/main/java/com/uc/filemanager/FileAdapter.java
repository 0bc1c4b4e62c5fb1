/*
 * setDirectory rebuilds the item list from one folder and notifies the list view; refresh repeats
 * that for the same folder. getView builds a row the first time and reuses it afterwards, filling
 * its name and info lines from the item's kind. Selection lives in each FileItem's flag;
 * clearSelection only resets the flags without notifying, so the caller has to redraw.
 */
package com.uc.filemanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.ActivityChooseFile;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import unnamed.FileIconResolver;
import unnamed.ResourceManager;

/**
 * Lists one directory: the "up" row first, then its folders, then its files, each by name. A
 * filter (comma-separated suffixes, as ActivityChooseFile.acceptsFile reads it) hides the files
 * that do not match; null shows all. Rows are FileListItemView, marked when selected.
 */
public class FileAdapter extends BaseAdapter {
    /** Size units, the same table as the chooser's. */
    public static final String[] unitSuffixes = ActivityChooseFile.fileSizeUnits;

    /**
     * Fixed at construction; the no-argument constructor passes null.
     */
    private final String filter;
    private File currentDir;
    private final ArrayList<FileItem> items = new ArrayList<FileItem>();

    public FileAdapter() {
        this(null);
    }

    public FileAdapter(String filter) {
        this.filter = filter;
    }

    public File getCurrentDir() {
        return this.currentDir;
    }

    /** Lists dir and shows it; a directory that cannot be read lists only the up row. */
    public void setDirectory(File dir) {
        this.currentDir = dir;
        this.items.clear();
        // The up row is always first, even when the folder cannot be listed.
        this.items.add(new FileItem(FileItem.KIND_UP, null));
        // listFiles gives null for a folder that cannot be read or a path that is not a folder,
        // which leaves just the up row.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Folders sort before files; inside each group names compare ignoring case,
                    // e.g. "b", "A" and "C" become "A", "b", "C".
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File f : files) {
                if (f.isDirectory()) {
                    this.items.add(new FileItem(FileItem.KIND_FOLDER, f));
                } else if (ActivityChooseFile.acceptsFile(f, this.filter)) {
                    this.items.add(new FileItem(FileIconResolver.getIconId(f.getName()), f));
                }
            }
        }
        notifyDataSetChanged();
    }

    /** Lists the current directory again. */
    public void refresh() {
        // Before the first setDirectory there is nothing to reload.
        if (this.currentDir != null) {
            setDirectory(this.currentDir);
        }
    }

    public void clearSelection() {
        for (FileItem item : this.items) {
            item.selected = false;
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public FileItem getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** "12.5KB" style: divided by 1024 while above 1000, as the attributes dialog does. */
    static String formatSize(long bytes) {
        float size = bytes;
        int index = 0;
        // E.g. 1500 bytes: 1500 > 1000, so it becomes about 1.46 with suffix index 1 and prints
        // "1.46" plus that suffix; 900 bytes stays "900" with suffix 0. The index stops at the
        // last suffix.
        while (size > 1000 && index < unitSuffixes.length - 1) {
            size /= 1024;
            index++;
        }
        return new DecimalFormat("0.##").format(size) + unitSuffixes[index];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // convertView is only ever a row made here, so the cast holds; null means a new row has to
        // be built.
        FileListItemView row = (FileListItemView) convertView;
        if (row == null) {
            row = new FileListItemView(context, null);
            // 10 dp in pixels, e.g. 20 px at density 2.
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView name = new TextView(context);
            name.setSingleLine();
            name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            name.setTextColor(ResourceManager.getColor(63));
            texts.addView(name);
            TextView info = new TextView(context);
            info.setTextColor(ResourceManager.getColor(178));
            texts.addView(info);
            row.addView(texts, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
        // Reads the views back by child order (the text column, then name and info inside it), so
        // the order of the addView calls above must be kept.
        LinearLayout texts = (LinearLayout) row.getChildAt(0);
        TextView name = (TextView) texts.getChildAt(0);
        TextView info = (TextView) texts.getChildAt(1);
        FileItem item = getItem(position);
        if (item.kind == FileItem.KIND_UP) {
            name.setText("..");
            info.setText(this.currentDir == null ? "" : this.currentDir.getPath());
        } else if (item.kind == FileItem.KIND_FOLDER) {
            name.setText(item.file.getName());
            info.setText("");
        } else {
            name.setText(item.file.getName());
            info.setText(formatSize(item.file.length()));
        }
        // Rows with no info, such as folders and an up row with no directory, hide the second line
        // instead of leaving an empty gap.
        info.setVisibility(info.getText().length() == 0 ? View.GONE : View.VISIBLE);
        row.setIsMark(item.selected);
        return row;
    }
}
