package com.uc.setting;

public interface SettingItemListener {
    /** A tap on a plain row. */
    void onItemClicked(String key, SettingItem item);

    /** A row's value changed: Boolean for checkboxes, Integer for choices, Float for brightness. */
    void onValueChanged(String key, Object value);
}
