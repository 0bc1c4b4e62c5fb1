package com.uc.view.drag;

/**
 * Told when a drag ends, by a drop or a cancel.
 */
public interface DragListener {
    void onDragEnd();
}
