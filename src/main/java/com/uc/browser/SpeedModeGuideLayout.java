/*
 * An inflated overlay that guides the user to a speed mode. onFinishInflate finds the child views,
 * fills their texts from the first mode in SpeedModeManager and from ResourceManager strings, then
 * calls onThemeChanged to apply colours and drawables. onThemeChanged null-checks every child
 * except contentLayout, so it relies on onFinishInflate having run first.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc.bordcast.CardFactory;
import com.uc.browser.tr.R;

import unnamed.ProgressDrawable;
import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;

public class SpeedModeGuideLayout extends FrameLayout implements ResourceChangeListener {

	private View contentLayout, speedModeLayout;
	private TextView okText, tipsText, speedModeText;
	
	private ImageView speedModeImage;
	
	public SpeedModeGuideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public final void onThemeChanged() {
		this.setBackgroundColor(0xb2000000);

		ResourceManager rm = ResourceManager.getInstance();
		ProgressDrawable mainDrawable = new ProgressDrawable(new Drawable[] {
				rm.getDrawable(10248),
				rm.getDrawable(10249),
				rm.getDrawable(10250)});
		// The same progress value is set again on every theme change, because each call builds a
		// new drawable.
		mainDrawable.setProgress(0.905F);
		CardFactory.setViewBackground(contentLayout, mainDrawable);
		
		if (speedModeText != null) {
			speedModeText.setTextColor(ResourceManager.getColor(307));
		}
		
		if (speedModeLayout != null) {
			speedModeLayout.setBackgroundColor(ResourceManager.getColor(308));
		}
		
		if (speedModeImage != null) {
			speedModeImage.setImageDrawable(rm.getDrawable(10255));
		}
		
		if (tipsText != null) {
			tipsText.setTextColor(ResourceManager.getColor(309));
		}
		
		if (okText != null) {
			okText.setTextColor(ResourceManager.getColor(311));
			// LayerDrawable paints its layers in array order, so the colour is drawn first and the
			// drawable is drawn over it.
			LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {
					new ColorDrawable(ResourceManager.getColor(310)),
					ResourceManager.getInstance().getDrawable(10306)});

			okText.setBackgroundDrawable(layerDrawable);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		contentLayout = findViewById(R.id.speed_mode_guide_content_layout);
		
		speedModeLayout = findViewById(R.id.speed_mode_guide_speed_mode_layout);
		speedModeText = (TextView) speedModeLayout.findViewById(R.id.speed_mode_guide_speed_mode_text);
		speedModeImage = (ImageView) speedModeLayout.findViewById(R.id.speed_mode_guide_speed_mode_image);
		
		// Loads the modes lazily so that getMode(0) below has data to return.
		if (SpeedModeManager.getInstance().getModes() == null) {
			SpeedModeManager.getInstance().loadModes();
		}
		
		SpeedModeInfo speedModeInfo = SpeedModeManager.getInstance().getMode(0);
		speedModeText.setText(speedModeInfo.text);
		
		tipsText = (TextView) findViewById(R.id.speed_mode_guide_tips_text);
		tipsText.setText(ResourceManager.getInstance().getString(379));
		
		okText = (TextView) findViewById(R.id.speed_mode_guide_ok_text);
		okText.setText(ResourceManager.getInstance().getString(400));
		
		onThemeChanged();
	}
	
	public void setOKClickListener(View.OnClickListener listener) {
		// okText exists only after onFinishInflate, so this must be called once the view has been
		// inflated.
		okText.setOnClickListener(listener);
	}
}
