/*
 * Horizontally paged container that lays out each visible child one full width to the right of the
 * one before it. A control bar controlBarHeight pixels high is drawn over the bottom edge and
 * follows the scroll. Each touch gesture goes to the bar when it starts in the bar's strip, or
 * otherwise to the child under the finger. Events that target does not handle fall to
 * onTouchEvent, which drags the pages and, on release, animates to the nearest page. computeScroll
 * runs that animation and then commits the page index that key events go to.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.uc.browser.homepage.ViewMainBarMainPage;
import com.uc.browser.tr.R;
import com.uc.widget.RepaintListener;

import unnamed.ResourceManager;

public class Workspace extends ViewGroup implements RepaintListener {
	private Drawable bottomShadow;
	private int currentPage;
	/**
	 * These hold the last touch point. A release sets downX to -1, and a negative downX makes the
	 * next drag delta 0.
	 */
	private float downX;
	private float downY;
	private long downTime;
	/**
	 * Speed in pixels per millisecond. On release it is averaged with the last move's speed.
	 */
	private float flingVelocity;
	private boolean hasFocused;
	protected int controlBarHeight;
	private Scroller scroller;
	/**
	 * -1 means no target, -2 means the control bar, and 0 or more is the index of the child that
	 * receives the rest of the gesture.
	 */
	private int touchTarget = -1;
	/**
	 * Page chosen on release. computeScroll makes it current once the scroll animation ends, then
	 * resets this to -1.
	 */
	private int pendingPage = -1;
	private ViewMainBarMainPage mainBar;

	public Workspace(Context context) {
		this(context, null, 0);
	}

	public Workspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Workspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(getContext());
		ResourceManager rr = ResourceManager.getInstance();
		rr.getDimensionPixelSize(R.dimen.spot_area_height);
		mainBar = new ViewMainBarMainPage(getContext());
		// This view is the bar's repaint listener, and invalidateControlBar repaints only the
		// strip the bar occupies.
		mainBar.setRepaintListener(this);
		controlBarHeight = rr.getDimensionPixelSize(R.dimen.controlbar_height);
	}

	@Override
    public final void invalidateControlBar() {
        // The rectangle uses scrolled coordinates, so it covers the visible bottom strip rather
        // than the strip on page 0.
        invalidate(getScrollX(), (getHeight() - controlBarHeight), getScrollX() + getWidth(),
            (getHeight()));
    }
	
	public final ViewMainBarMainPage getMainBar() {
		return mainBar;
	}

	@Override
	public void computeScroll() {
		// While the animation runs, each frame scrolls to its x and asks for another frame. Once
		// it ends, the pending page is clamped to the child range and made current; for example,
		// page 5 with 3 children becomes 2.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		} else if (pendingPage != -1) {
			currentPage = Math.max(0, Math.min(pendingPage, getChildCount() - 1));
			pendingPage = -1;
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// Children are skipped when the redraw clip starts inside the bar strip, as with a repaint
		// from invalidateControlBar, but the shadow and the bar are still drawn.
		if (canvas.getClipBounds().top < getMeasuredHeight() - controlBarHeight)
			super.dispatchDraw(canvas);
		if (bottomShadow != null) {
			bottomShadow.setBounds(getScrollX(),
			    (getHeight() - bottomShadow.getIntrinsicHeight()),
			    (getScrollX() + getWidth()), getHeight());
			bottomShadow.draw(canvas);
		}
		if (mainBar != null) {
			canvas.save();
			// The bar is laid out at 0,0, so the canvas is moved to the visible bottom strip
			// before the bar is drawn.
			canvas.translate(getScrollX(), getMeasuredHeight() - controlBarHeight);
			mainBar.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key events go only to the current page's child.
		return getChildAt(currentPage).dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = false;
		int scrollX = getScrollX();
		int width = getWidth();
		switch (event.getAction()) {
		case 0: { // MotionEvent.ACTION_DOWN
			downX = event.getX();
			downY = event.getY();
			// A down in the bottom controlBarHeight pixels goes to the bar, and the bar's result
			// is returned directly, bypassing the page-drag logic for that event.
			if (downY >= (getHeight() - controlBarHeight)) {
				touchTarget = -2;
				return mainBar.dispatchTouchEvent(event);
			}
			downTime = System.currentTimeMillis();
			// Example: with width 480, scrollX 960 and downX 100, the target is (960+100)/480 = 2.
			touchTarget = (int) ((scrollX + downX) / width);
			if (touchTarget < 0 || touchTarget >= getChildCount()) {
				touchTarget = -1;
				handled = false;
			} else
				handled = getChildAt(touchTarget).dispatchTouchEvent(event);
			break;
		}

		default:
			if (touchTarget == -2)
				handled = mainBar.dispatchTouchEvent(event);
			else if (touchTarget >= 0)
				handled = getChildAt(touchTarget).dispatchTouchEvent(event);
			break;
		}
		// An unhandled event clears the target, so every later event in the gesture goes to
		// onTouchEvent. Because downX was recorded in the down branch, a drag that began on a
		// child still has its start point.
		if (!handled) {
			touchTarget = -1;
			onTouchEvent(event);
		}
		// True keeps the gesture's events coming here; only a down routed to the bar returns the
		// bar's own result.
		return true;
	}

	@Override
	protected void onLayout(boolean shanged, int l, int t, int r, int b) {
		int nChildrenCount = getChildCount();
		int y = 0;
		for (int c = 0; c < nChildrenCount; c++) {
			View cell = getChildAt(c);
			// Gone children take no slot, so the pages after them shift left. Each page is as wide
			// as this view and as tall as its own measured height.
			if (cell.getVisibility() != View.GONE) {
				int cellWidth = getMeasuredWidth();
				cell.layout(y, 0, y + cellWidth, cell.getMeasuredHeight());
				y += cellWidth;
			}
		}
		if (mainBar != null) {
			// The bar is laid out at the origin and drawn translated in dispatchDraw, and
			// setOrigin is given the top of the bottom strip.
			mainBar.layout(0, 0, r - l, controlBarHeight);
			mainBar.setOrigin(0, (getMeasuredHeight() - controlBarHeight));
		}
		// On a size change the scroll snaps to the current page, so it stays aligned with the new
		// width.
		if (shanged) scrollToPage(currentPage);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children and the bar get AT_MOST specs of this view's measured size, while the bar's
		// height is fixed at exactly controlBarHeight.
		int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
				MeasureSpec.AT_MOST);
		int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
				MeasureSpec.AT_MOST);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec2, heightMeasureSpec2);
		}
		if (mainBar != null) {
			mainBar.measure(widthMeasureSpec2,
					MeasureSpec.makeMeasureSpec(controlBarHeight, MeasureSpec.EXACTLY));
			mainBar.requestLayout();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int i = 0;
		float eventX = event.getX();
		float eventY = event.getY();
		// Drag delta since the last event. It is positive when the finger moves left, and 0 after
		// a release has set downX to -1.
		int dx = (downX >= 0.0F) ? (int) (downX - eventX) : 0;
		long time = System.currentTimeMillis();
		// Adding 1 ms when the times are equal keeps the velocity division below from dividing by
		// zero.
		if (time == downTime) time += 1L;
		switch (event.getAction()) {
		case 0:
			// A new touch stops any running page animation, so the drag starts from the current
			// position.
			if (!scroller.isFinished()) scroller.abortAnimation();
			downX = eventX;
			break;
		case 1:
			flingVelocity = (flingVelocity + (downX - eventX) / (time - downTime))
					/ 2.0F;
			downX = -1.0F;
			downY = -1.0F;
			i = getScrollX();
			// This rounds to the nearest page, then clamps to the child range. Example: width 480
			// and scrollX 700 give (700+240)/480 = 1, and startScroll animates the remaining
			// 480-700 = -220 px.
			pendingPage = Math.max(0, Math.min((i + getWidth() / 2) / getWidth(),
					getChildCount() - 1));
			scroller.startScroll(i, 0, pendingPage * getWidth() - i, 0);
			invalidate();
			break;
		case 2: // MotionEvent.ACTION_MOVE
			i = getScrollX();
			// A drag step is applied only while the new scroll stays no more than 10 px beyond the
			// first and last pages.
			if (((dx + i) > -10)
					&& dx + i < getMeasuredWidth() * (getChildCount() - 1) + 10)
				scrollBy(dx, 0);
			flingVelocity = (downX - eventX) / (time - downTime);
			downX = eventX;
			downY = eventY;
			// ACTION_MOVE falls through to default, which also returns true.
			downTime = System.currentTimeMillis();
		default:
			return true;
		}
		return true;
	}

	/**
	 * Jumps without animation. currentPage is set directly, and pendingPage is left unchanged.
	 */
	private void scrollToPage(int i) {
		currentPage = i;
		scrollTo(getWidth() * i, 0);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus && !hasFocused) {
			hasFocused = true;
			// On first window focus the middle child is shown; with 5 children that is page 2.
			scrollToPage(getChildCount() / 2);
		}
	}

	public void setBottomShadow(Drawable d) {
		bottomShadow = d;
		// These bounds come from the current size, and dispatchDraw resets them to the scrolled
		// bottom strip on every draw.
		if (d != null) {
			bottomShadow.setBounds(0, getHeight() - d.getIntrinsicHeight(),
					getWidth(), getHeight());
		}
	}

	public void setPageSelectedIcon(Drawable icon) {
		// Sizes the icon to its intrinsic width and height; the view keeps no reference to it.
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
	}

	public void setPageUnSelectedIcon(Drawable icon) {
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
	}

}
