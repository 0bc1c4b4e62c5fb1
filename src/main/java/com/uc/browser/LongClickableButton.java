package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * A button that repeats while held: a long press starts LongClickRepeater, which sends
 * repeatMessage at intervals and finalMessage at the end; lifting the finger stops it.
 */
public class LongClickableButton extends Button implements View.OnLongClickListener {
    public int repeatMessage;
    public int finalMessage;
    private LongClickRepeater repeater;

    public LongClickableButton(Context context) {
        this(context, null);
    }

    public LongClickableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View view) {
        stopRepeat();
        this.repeater = new LongClickRepeater(this);
        this.repeater.start();
        return true;
    }

    final void stopRepeat() {
        if (this.repeater != null) {
            this.repeater.running = false;
            this.repeater = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            stopRepeat();
        }
        return super.onTouchEvent(event);
    }
}
