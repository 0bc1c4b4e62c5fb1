/*
 * Broadcast receiver that keeps the player's clock and battery icon current for the host that
 * registers it. A time-tick broadcast refreshes the clock. A battery-changed broadcast picks one
 * of four battery drawables, either from the charging status or from the level scaled to a
 * percentage.
 */
package com.uc.browser.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.uc.browser.tr.R;

final class BatteryAndTimeReceiver
        extends BroadcastReceiver
{
    private PlayerHostActivity owner;

    BatteryAndTimeReceiver(PlayerHostActivity activity)
    {
        owner = activity;
    }

    public final void onReceive(Context context, Intent intent)
    {
        if (intent != null)
        {
            String action = intent.getAction();
            if ("android.intent.action.TIME_TICK".equals(action))
            {
                owner.playerView.updateClock();
            }
            else if ("android.intent.action.BATTERY_CHANGED".equals(action))
            {
                // Status 2 is the charging status and takes priority over the level; a missing
                // status defaults to 1 and falls through to the level check.
                if (intent.getIntExtra("status", 1) == 2)
                {
                    owner.playerView.setElectricPowerImageResource(R.drawable.electric_power_charging);
                }
                else
                {
                    int level = intent.getIntExtra("level", -1);
                    int scale = intent.getIntExtra("scale", -1);
                    // When either extra is missing the icon is left as it is.
                    if (level != -1 && scale != -1)
                    {
                        if (level >= 0 && scale > 0)
                        {
                            // Integer division truncates, e.g. level 45 of scale 60 gives
                            // 45*100/60 = 75 and selects the full icon; a negative level or a
                            // scale of zero or less becomes -1 and selects the warning icon.
                            level = level * 100 / scale;
                        }
                        else
                        {
                            level = -1;
                        }
                        // Thresholds: below 20 shows the warning icon, 20 to 69 the half icon, 70
                        // and above the full icon.
                        if (level < 20)
                        {
                            owner.playerView
                                    .setElectricPowerImageResource(R.drawable.electric_power_warn);
                        }
                        else if (level < 70)
                        {
                            owner.playerView
                                    .setElectricPowerImageResource(R.drawable.electric_power_half);
                        }
                        else
                        {
                            owner.playerView
                                    .setElectricPowerImageResource(R.drawable.electric_power_full);
                        }
                    }
                }
            }
        }
    }
}
