/*
 * Builds a brightness settings row: the inherited row with an added checkbox, stacked above a
 * SeekBar of 0..230 steps. Changes are reported through the item's listener as a Float fraction.
 * The checkbox stores the custom-brightness flag, enables or disables the slider, and reports the
 * slider's current position. The slider reports only positions the user drags to.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.uc.setting.SettingItem;

/**
 * The brightness row of the settings main page: a "custom brightness" checkbox and a slider. It
 * reports the slider position as a Float 0..1 under KEY_BRIGHTNESS; the slider is usable only
 * while the brightness is customised.
 */
public class BrightnessSettingItem extends SettingItem {
    /**
     * The stored brightness range 25..255 maps onto 0..230, so one slider step equals one
     * brightness unit.
     */
    private static final int RANGE = 230;
    private SeekBar seekBar;
    private CheckBox customBox;

    public BrightnessSettingItem(Context context) {
        super(ResourceManager.getInstance().getString(477), null, SettingsManager.KEY_BRIGHTNESS, null, null);
    }

    /** The slider position of the stored brightness (25..255). */
    private float storedPosition() {
        int brightness = SettingsManager.getSettings().getBrightness();
        if (brightness < 25) {
            brightness = 25;
        }
        // For example, brightness 140 gives (140 - 25) / 230 = 0.5. Values under 25 count as 25
        // (position 0), and values above 255 are capped at 1.0.
        return Math.min(1.0F, (brightness - 25) / (float) RANGE);
    }

    final void report(float position) {
        if (this.listener != null) {
            this.listener.onValueChanged(this.key, Float.valueOf(position));
        }
    }

    @Override
    protected void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (this.seekBar != null) {
            this.seekBar.setEnabled(enabled);
        }
    }

    @Override
    protected View createView(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = (LinearLayout) super.createView(context);
        row.setClickable(false);
        this.customBox = new CheckBox(context);
        this.customBox.setText(ResourceManager.getInstance().getString(482));
        this.customBox.setTextColor(ResourceManager.getColor(20));
        this.customBox.setChecked(SettingsManager.getSettings().isCustomBrightness());
        this.customBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                SettingsManager.getSettings().setCustomBrightness(checked);
                setEnabled(checked);
                // Reporting on every toggle makes switching custom brightness on or off apply the
                // slider's current value at once.
                report(seekBar.getProgress() / (float) RANGE);
            }
        });
        row.addView(this.customBox);
        column.addView(row);
        this.seekBar = new SeekBar(context);
        this.seekBar.setMax(RANGE);
        this.seekBar.setProgress(Math.round(storedPosition() * RANGE));
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Skips changes not made by the user, such as the initial setProgress below, so
                // building the view reports nothing.
                if (fromUser) {
                    report(progress / (float) RANGE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        column.addView(this.seekBar);
        this.rowView = column;
        // Applies to the new slider any enabled state that was set before the view existed.
        setEnabled(this.enabled);
        return column;
    }
}
