package com.uc.setting;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import unnamed.ResourceManager;

/**
 * A row with a checkbox. A tap toggles it and reports a Boolean. A row made with a group index
 * belongs to a radio-like group and reports through the page's SettingGroupChangeListener.
 */
public class CheckBoxSettingItem extends SettingItem {
    private boolean checked;
    final int groupIndex;
    private CheckBox checkBox;

    /** summaryId -1 means no summary. */
    public CheckBoxSettingItem(String key, int titleId, int summaryId, boolean checked, SettingItemListener listener) {
        this(key, ResourceManager.getInstance().getString(titleId),
                summaryId == -1 ? null : ResourceManager.getInstance().getString(summaryId), checked, listener);
    }

    public CheckBoxSettingItem(String key, String title, String summary, boolean checked, SettingItemListener listener) {
        this(key, title, summary, checked, listener, -1);
    }

    public CheckBoxSettingItem(String key, String title, String summary, boolean checked, SettingItemListener listener, int groupIndex) {
        super(title, summary, key, Boolean.valueOf(checked), listener);
        this.checked = checked;
        this.groupIndex = groupIndex;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        this.value = Boolean.valueOf(checked);
        if (this.checkBox != null) {
            this.checkBox.setChecked(checked);
        }
    }

    public void uncheck() {
        setChecked(false);
    }

    @Override
    protected void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (this.checkBox != null) {
            this.checkBox.setEnabled(enabled);
        }
    }

    /**
     * Toggles; a group row (radio-like) is only checked by a tap and reports to the group
     * listener, any other row to its item listener.
     */
    void toggle(SettingGroupChangeListener groupListener) {
        if (!this.enabled) {
            return;
        }
        setChecked(this.groupIndex >= 0 || !this.checked);
        if (this.groupIndex >= 0) {
            if (groupListener != null) {
                groupListener.onGroupSelectionChanged(this.key, Boolean.valueOf(this.checked), this.groupIndex);
            }
        } else if (this.listener != null) {
            this.listener.onValueChanged(this.key, Boolean.valueOf(this.checked));
        }
    }

    @Override
    protected View createView(Context context) {
        LinearLayout row = (LinearLayout) super.createView(context);
        this.checkBox = new CheckBox(context);
        this.checkBox.setChecked(this.checked);
        this.checkBox.setClickable(false);
        this.checkBox.setFocusable(false);
        this.checkBox.setEnabled(this.enabled);
        row.addView(this.checkBox);
        return row;
    }
}
