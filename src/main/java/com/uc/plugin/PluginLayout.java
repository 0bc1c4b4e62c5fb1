package com.uc.plugin;

import android.content.Context;
import android.widget.RelativeLayout;

/** The panel a plug-in controller fills: the download prompts, then the plug-in's own view. */
public class PluginLayout extends RelativeLayout {
    public PluginLayout(Context context) {
        super(context);
    }
}
