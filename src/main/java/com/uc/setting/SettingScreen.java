package com.uc.setting;

import java.util.ArrayList;
import java.util.List;

import unnamed.ResourceManager;

/**
 * A settings page: its entries are groups and rows. It is also a row of its parent page; a tap on
 * that row asks the page listener to open it. A page made from an id takes string id as its title
 * and the second argument as its summary.
 */
public class SettingScreen extends SettingItem {
    private final int id;
    final List<Object> entries = new ArrayList<Object>();

    public SettingScreen(String title) {
        super(title, null, null, null, null);
        this.id = -1;
    }

    public SettingScreen(int titleStrId, String summary) {
        super(ResourceManager.getInstance().getString(titleStrId), summary, null, null, null);
        this.id = titleStrId;
    }

    public int getId() {
        return this.id;
    }

    public void add(SettingItem item) {
        if (item != null) {
            this.entries.add(item);
        }
    }

    public void add(SettingGroup group) {
        if (group != null) {
            this.entries.add(group);
        }
    }

    public Object getItem(int index) {
        return this.entries.get(index);
    }

    public int getItemCount() {
        return this.entries.size();
    }
}
