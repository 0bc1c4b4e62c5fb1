/*
 * Holds the drag state from startDrag until the drag ends: the layer, the floating DragView, the
 * drag info and the target last under the finger. startDrag draws the view into a bitmap and adds
 * it to the layer. Touch events passed to onTouchEvent move it and hit-test the targets, sending
 * exit, enter and over as the target under the finger changes. Release drops on the last target
 * and cancel only sends exit; both go through endDrag, which removes the floating view, clears the
 * state and tells the listener.
 */
package com.uc.view.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Runs a drag: a DragView follows the finger inside the source layer, the drop target under the
 * finger (the one added last wins where targets overlap) gets enter/over/exit, the release drops
 * on it, and the listener hears the end.
 */
public class DragController {
    public static final int DRAG_ACTION_MOVE = 0;

    private final Context context;
    private final ArrayList dropTargets = new ArrayList();
    private DragListener listener;
    private boolean dragging = false;
    private DragLayer layer;
    private DragView dragView;
    private Object dragInfo;
    private DropTarget lastTarget;
    private int offsetX;
    private int offsetY;

    public DragController(Context context) {
        this.context = context;
    }

    public void setDragListener(DragListener l) {
        listener = l;
    }

    public ArrayList getDropTargets() {
        return dropTargets;
    }

    public void clearDropTargets() {
        dropTargets.clear();
    }

    public void addDropTarget(DropTarget target) {
        if (target != null) {
            dropTargets.add(target);
        }
    }

    public void removeDropTarget(DropTarget target) {
        dropTargets.remove(target);
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Starts dragging view v inside source; nothing happens while the source does not allow drags.
     * The floating copy keeps the finger's offset inside v.
     */
    public void startDrag(View v, DragLayer source, Object info, int action) {
        // A second start during a drag is ignored.
        if (dragging || source == null || !source.isAllowDrag()) {
            return;
        }
        // Bitmap.createBitmap throws for a zero width or height, as for a view not yet laid out,
        // so each side is at least 1.
        int w = Math.max(1, v.getWidth());
        int h = Math.max(1, v.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        int[] vPos = new int[2];
        v.getLocationOnScreen(vPos);
        // Example: a press at screen (150,300) on a view at (100,250) gives offset (50,50), so the
        // copy's corner stays 50 pixels left of and above the finger.
        offsetX = (int) source.lastDownX - vPos[0];
        offsetY = (int) source.lastDownY - vPos[1];
        layer = source;
        dragInfo = info;
        dragView = new DragView(context, bitmap);
        layer.addView(dragView, new FrameLayout.LayoutParams(w, h));
        dragging = true;
        // Moved at once so the target under the start point gets enter before the first move.
        moveTo(source.lastDownX, source.lastDownY);
    }

    final void onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(ev.getRawX(), ev.getRawY());
                break;
            case MotionEvent.ACTION_UP:
                moveTo(ev.getRawX(), ev.getRawY());
                // Moving first makes lastTarget match the release point before the drop.
                drop();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            default:
                break;
        }
    }

    private void moveTo(float rawX, float rawY) {
        int[] layerPos = new int[2];
        layer.getLocationOnScreen(layerPos);
        // Turns screen coordinates into layer coordinates: finger (150,300), offset (50,50), layer
        // at (0,100) gives (100,150).
        dragView.moveTo((int) rawX - offsetX - layerPos[0], (int) rawY - offsetY - layerPos[1]);
        DropTarget target = findTarget((int) rawX, (int) rawY);
        if (target != lastTarget) {
            if (lastTarget != null) {
                lastTarget.onDragExit();
            }
            if (target != null) {
                target.onDragEnter(dragInfo);
            }
            lastTarget = target;
        }
        if (target != null) {
            target.onDragOver(dragView, dragInfo);
        }
    }

    private DropTarget findTarget(int x, int y) {
        int[] pos = new int[2];
        for (int i = dropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = (DropTarget) dropTargets.get(i);
            // Targets that are not views have no bounds to test, and the drag info itself is
            // skipped so it is not dropped on itself.
            if (!(target instanceof View) || target == dragInfo) {
                continue;
            }
            View view = (View) target;
            if (!view.isShown()) {
                continue;
            }
            view.getLocationOnScreen(pos);
            // The right and bottom edges are exclusive.
            if (x >= pos[0] && x < pos[0] + view.getWidth() && y >= pos[1] && y < pos[1] + view.getHeight()) {
                return target;
            }
        }
        return null;
    }

    private void drop() {
        DropTarget target = lastTarget;
        // Cleared before the drop so the next drag starts with no target.
        lastTarget = null;
        if (target != null) {
            target.onDragDrop(dragView, dragInfo);
        }
        endDrag();
    }

    /** Ends the drag without a drop. */
    public void cancelDrag() {
        if (!dragging) {
            return;
        }
        if (lastTarget != null) {
            lastTarget.onDragExit();
            lastTarget = null;
        }
        endDrag();
    }

    private void endDrag() {
        // Cleared before the listener runs, so onDragEnd may start a new drag.
        dragging = false;
        if (dragView != null && dragView.getParent() != null) {
            ((ViewGroup) dragView.getParent()).removeView(dragView);
        }
        dragView = null;
        dragInfo = null;
        if (listener != null) {
            listener.onDragEnd();
        }
    }
}
