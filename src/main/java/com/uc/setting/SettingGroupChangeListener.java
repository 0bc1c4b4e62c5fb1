package com.uc.setting;

public interface SettingGroupChangeListener {
    /** A checkbox row of a radio-like group changed; index is the row's group index. */
    void onGroupSelectionChanged(String key, Object value, int index);
}
