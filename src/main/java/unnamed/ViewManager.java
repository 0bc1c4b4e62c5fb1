package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.uc.browser.ActionCallback;

import java.util.ArrayList;

/**
 * Puts the controllers' full-screen views (bookmarks, settings, downloads, home-page editors)
 * over the activity's content and takes them away again. A view leaves its parent when its
 * closing animation has had its duration; the callback then runs. It remembers which handler
 * showed each view (the one handling a message at the time), so the back key can go to the owner
 * of the topmost view (getTopOwner).
 */
public final class ViewManager {
    private Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Views laid over the content, topmost last, with the handler that showed each (or null). */
    private final ArrayList<View> shown = new ArrayList<View>();
    private final ArrayList<BaseHandler> owners = new ArrayList<BaseHandler>();

    void setActivity(Activity activity) {
        this.activity = activity;
        shown.clear();
        owners.clear();
    }

    /** The handler that showed the topmost view still shown, or null. */
    public BaseHandler getTopOwner() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).getParent() != null) {
                return owners.get(i);
            }
            shown.remove(i);
            owners.remove(i);
        }
        return null;
    }

    /** The handler that showed the topmost view still shown under view, or null. */
    public BaseHandler getOwnerBelow(View view) {
        for (int i = shown.indexOf(view) - 1; i >= 0; i--) {
            if (shown.get(i).getParent() != null) {
                return owners.get(i);
            }
        }
        return null;
    }

    /** The topmost view still shown, or null. */
    public View getTopView() {
        getTopOwner();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    private void forget(View view) {
        int i = shown.indexOf(view);
        if (i >= 0) {
            shown.remove(i);
            owners.remove(i);
        }
    }

    /** Makes view the whole content of the activity. */
    public void showView(View view) {
        removeFromParent(view);
        activity.setContentView(view);
    }

    /** Lays view over the current content, on top, and starts animation on it (may be null). */
    public void showView(View view, Animation animation) {
        if (view.getParent() == null) {
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            view.bringToFront();
        }
        view.setVisibility(View.VISIBLE);
        forget(view);
        shown.add(view);
        owners.add(BaseHandler.current);
        if (animation != null) {
            view.startAnimation(animation);
        }
    }

    public void hideView(View view, Animation animation) {
        hideView(view, animation, null);
    }

    public void hideWithAnimation(View view, Animation animation) {
        hideView(view, animation, null);
    }

    /** Plays animation (may be null) on view, then removes it and runs after (may be null). */
    public void hideView(final View view, Animation animation, final ActionCallback after) {
        long delay = 0L;
        if (animation != null) {
            animation.setFillAfter(true);
            view.startAnimation(animation);
            delay = animation.getDuration() + animation.getStartOffset();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.clearAnimation();
                removeFromParent(view);
                forget(view);
                if (after != null) {
                    after.onTrigger();
                }
            }
        }, delay);
    }

    /**
     * Starts animation on view, laying it over the content first when it has no parent. listener
     * is told of its start at once and of its end when the duration has passed, whether or not the
     * view is drawn.
     */
    public void startViewAnimation(View view, final Animation animation, final Animation.AnimationListener listener) {
        if (view.getParent() == null) {
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            shown.add(view);
            owners.add(BaseHandler.current);
        }
        view.startAnimation(animation);
        if (listener != null) {
            listener.onAnimationStart(animation);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onAnimationEnd(animation);
                }
            }, animation.getDuration() + animation.getStartOffset());
        }
    }

    static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
