package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * View helpers shared by the list and page views.
 */
public final class ListViewHelper {
    /** The event a shown view sends its handler when it closes (back key, Cancel). */
    public static final byte CLOSE = 1;

    /** Removes a view from its parent, if it has one. */
    public static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void removeFromParent(View view) {
        detach(view);
    }

    public static void release(View view) {
        detach(view);
    }

    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    /** True when the event, given in container coordinates, lies inside the view. */
    public static boolean isEventInView(View view, View container, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        int[] v = new int[2];
        int[] c = new int[2];
        view.getLocationOnScreen(v);
        container.getLocationOnScreen(c);
        float x = event.getX() + c[0];
        float y = event.getY() + c[1];
        return x >= v[0] && x < v[0] + view.getWidth() && y >= v[1] && y < v[1] + view.getHeight();
    }

    public static boolean isInside(View view, View container, MotionEvent event) {
        return isEventInView(view, container, event);
    }

    public static boolean isTouchInView(View view, View container, MotionEvent event) {
        return isEventInView(view, container, event);
    }

    /** The row view of an adapter position, or null when it is not on screen. */
    public static View getViewAt(ListView list, int position) {
        int index = position - list.getFirstVisiblePosition();
        return index >= 0 && index < list.getChildCount() ? list.getChildAt(index) : null;
    }
}
