/*
 * Forwards animation start and stop requests to the StringUtils2 object given at construction, so
 * callers hold this wrapper instead of that object.
 */
package com.uc.browser;

import android.view.animation.Animation;

import unnamed.StringUtils2;

public final class AnimationWrapper {
    private StringUtils2 target = null;

    AnimationWrapper(StringUtils2 stringUtils2) {
        this.target = stringUtils2;
    }

    public final void startAnimation(Animation animation) {
        this.target.startAnimation(animation);
    }

    public final void stopAnimation(Animation animation) {
        this.target.stopAnimation(animation);
    }
}
