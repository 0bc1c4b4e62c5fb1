package com.uc.view.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The floating copy of the dragged view. It lives in the drag layer and follows the finger; drop
 * targets read its screen position and size to measure how much of them it covers.
 */
public class DragView extends View {
    private final Bitmap bitmap;
    private final Paint paint = new Paint();

    public DragView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        paint.setAlpha(200);
    }

    /** Places the view at (left, top) of its parent without waiting for a layout pass. */
    final void moveTo(int left, int top) {
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            lp.leftMargin = left;
            lp.topMargin = top;
        }
        layout(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
