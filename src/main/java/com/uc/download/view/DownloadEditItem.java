/*
 * Builds one horizontal row with a check box beside a column holding the file name and its size,
 * and keeps the row's checked state in the check box itself. setTask fills both texts from a
 * TaskRecord and keeps it for getTask, while the Checkable methods let a list or adapter read and
 * set the state through the row rather than the box.
 */
package com.uc.download.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ResourceManager;
import unnamed.StringUtils;
import unnamed.TaskRecord;

/**
 * A row of the edit list: a check box, the file name and its size.
 */
public class DownloadEditItem extends LinearLayout implements Checkable {
    private final CheckBox checkBox;
    private final TextView nameText;
    private final TextView sizeText;
    private TaskRecord task;

    public DownloadEditItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        this.checkBox = new CheckBox(context);
        // The row handles the taps; the box only shows the state.
        this.checkBox.setClickable(false);
        this.checkBox.setFocusable(false);
        addView(this.checkBox);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        this.nameText = new TextView(context);
        this.nameText.setSingleLine();
        this.nameText.setTextColor(ResourceManager.getColor(63));
        this.sizeText = new TextView(context);
        this.sizeText.setTextColor(ResourceManager.getColor(149));
        texts.addView(this.nameText);
        texts.addView(this.sizeText);
        // Zero width with weight 1 gives the text column all the width left after the check box,
        // so a long single-line name stays inside the row instead of pushing the box aside.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public final TaskRecord getTask() {
        return this.task;
    }

    /**
     * task must not be null, since its getters are read at once; calling this again on a recycled
     * row replaces both texts.
     */
    public final void setTask(TaskRecord task) {
        this.task = task;
        this.nameText.setText(task.getFileName());
        String total = StringUtils.formatSize(task.getFileSize(), ResourceManager.getInstance().getString(229));
        // When getState() is 2 only the formatted total shows; otherwise the formatted saved size,
        // a slash and the total, e.g. 512 of 2048 bytes gives formatted 512 + "/" + formatted
        // 2048.
        this.sizeText.setText(task.getState() == 2 ? total
                : StringUtils.formatSize(task.getSavedSize()) + "/" + total);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return this.checkBox.isChecked();
    }

    @Override
    public void toggle() {
        // Reads the box and writes back the opposite, so two toggles return a row to its starting
        // state.
        setChecked(!isChecked());
    }
}
