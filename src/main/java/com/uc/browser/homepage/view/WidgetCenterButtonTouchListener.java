/*
 * Touch handler for the center's speed-dial button. Press (action 0) highlights it with resource
 * color 79, cancel (action 3) clears the highlight, and release (action 1) toggles the expanded
 * speed-dial setting. It returns true for every event, so the button's own touch handling and any
 * click listener never run.
 */
package com.uc.browser.homepage.view;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import unnamed.ResourceManager;
import unnamed.SettingsManager;

final class WidgetCenterButtonTouchListener implements android.view.View.OnTouchListener{

    private WidgetCenter center;

    WidgetCenterButtonTouchListener(WidgetCenter widgetcenter)
    {
        center = widgetcenter;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        if (motionevent.getAction() == 0)
        {
            Button button = center.speedDialButton;
            ResourceManager.getInstance();
            int i = ResourceManager.getColor(79);
            button.setBackgroundDrawable(new ColorDrawable(i));
        } else
        if (motionevent.getAction() == 1)
        {
            // On release (action 1) the highlight is cleared and the speed-dial setting flips. The button is
            // then updated to the new mode before the listener is told.
            center.speedDialButton.setBackgroundDrawable(null);
            // widgetView.onHide runs before the setting is read and flipped.
            center.widgetView.onHide();
            SettingsManager settingsmanager = SettingsManager.getInstance();
            boolean flag;
            // The new value is the negation of the stored one, so false becomes true and true
            // becomes false.
            if (!SettingsManager.getInstance().isSpeedDialExpanded())
            {
                flag = true;
            } else
            {
                flag = false;
            }
            settingsmanager.setSpeedDialExpanded(flag);
            center.updateSpeedDialButton();
            if (center.widgetCenterListener != null)
            {
                // This hook runs after the button has been updated to the new mode, and only when
                // a listener is set.
                center.widgetCenterListener.onNightModeToggle();
            }
        } else
        if (motionevent.getAction() == 3)
        {
            // A cancelled gesture only clears the highlight and never toggles the setting. Move
            // events (action 2) change nothing.
            center.speedDialButton.setBackgroundDrawable(null);
        }
        return true;
    }
}
