package com.uc.widget;

/**
 * Told when a tool bar drawn by its parent needs repainting.
 */
public interface RepaintListener {
    void invalidateControlBar();
}
