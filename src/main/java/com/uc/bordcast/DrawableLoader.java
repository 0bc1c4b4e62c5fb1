package com.uc.bordcast;

import android.content.Context;
import android.graphics.drawable.Drawable;

import unnamed.ResourceManager;

/** Loads a themed drawable by its ResourceManager id. */
public final class DrawableLoader {
    private DrawableLoader() {
    }

    public static Drawable load(Context context, int id) {
        return ResourceManager.getInstance().getDrawable(id);
    }
}
