/*
 * Single-method hook that MenuSelectionListener calls before saving a page.
 */
package com.uc.browser;

public interface ActionCallback {
    void onTrigger();
}
