package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.tr.R;

import unnamed.ResourceManager;

/**
 * The title bar of the full-screen panels (file manager, downloads, card manager): a title line
 * at the left, which the owner makes clickable as "back"; buttons declared inside it in a layout
 * stay its children.
 */
public class UCTitleBar extends RelativeLayout {
    private final TextView titleView;

    public UCTitleBar(Context context) {
        this(context, null);
    }

    public UCTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ResourceManager.getColor(298));
        this.titleView = new TextView(context);
        this.titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        this.titleView.setTextColor(ResourceManager.getColor(20));
        this.titleView.setTextSize(0, ResourceManager.getInstance().getDimensionPixelSize(R.dimen.setting_title_text_size));
        this.titleView.setSingleLine();
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        this.titleView.setPadding(pad, pad, pad, pad);
        // As tall as its text where the bar wraps its content (card manager), centred in a bar of fixed height.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL);
        addView(this.titleView, lp);
    }

    public void setText(String text) {
        this.titleView.setText(text);
    }

    public CharSequence getText() {
        return this.titleView.getText();
    }
}
