package com.uc.widget;

/**
 * A view that draws list content and repaints it on request.
 */
public interface Repaintable {
    void repaint();
}
