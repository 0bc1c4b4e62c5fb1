package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * Edit field of the app. A long press opens the activity's own edit menu (ActivityWithUCMenu)
 * instead of the system one; maxHeight caps the measured height when above 0.
 */
public class UCEditText extends EditText implements View.OnLongClickListener {
    public int maxHeight;
    /** Caps the number of characters when above 0 (checked on every edit). */
    public int maxLength;

    public UCEditText(Context context) {
        this(context, null);
    }

    public UCEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(this);
        setFilters(new android.text.InputFilter[] {new android.text.InputFilter() {
            public CharSequence filter(CharSequence src, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                if (maxLength <= 0) {
                    return null;
                }
                int keep = maxLength - (dest.length() - (dend - dstart));
                return keep >= end - start ? null : (keep <= 0 ? "" : src.subSequence(start, start + keep));
            }
        }});
    }

    @Override
    public boolean onLongClick(View view) {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof ActivityWithUCMenu) {
            ((ActivityWithUCMenu) context).openContextMenu(this);
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.maxHeight > 0 && getMeasuredHeight() > this.maxHeight) {
            setMeasuredDimension(getMeasuredWidth(), this.maxHeight);
        }
    }
}
