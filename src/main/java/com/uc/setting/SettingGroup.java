package com.uc.setting;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled block of rows on a settings page.
 */
public class SettingGroup {
    private final String title;
    final List<SettingItem> items = new ArrayList<SettingItem>();

    public SettingGroup(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    /** A null item (a choice row that could not be built) is skipped. */
    public void add(SettingItem item) {
        if (item != null) {
            this.items.add(item);
        }
    }

    public int getItemCount() {
        return this.items.size();
    }

    public SettingItem getItem(int index) {
        return this.items.get(index);
    }
}
