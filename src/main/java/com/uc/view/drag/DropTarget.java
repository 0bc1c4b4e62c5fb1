package com.uc.view.drag;

/**
 * A view that a dragged item can be held over and dropped on. DragController finds the target
 * under the finger and reports enter, over (each move), exit and drop.
 */
public interface DropTarget {
    void onDragEnter(Object dragInfo);

    void onDragExit();

    void onDragOver(DragView dragView, Object dragInfo);

    void onDragDrop(DragView dragView, Object dragInfo);
}
