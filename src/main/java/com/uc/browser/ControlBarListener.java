/*
 * Callbacks for a control bar being shown, hidden, enabled or disabled.
 */
package com.uc.browser;

public interface ControlBarListener {
    void onShow();
    void onHide();
    void onEnable();
    void onDisable();
}
