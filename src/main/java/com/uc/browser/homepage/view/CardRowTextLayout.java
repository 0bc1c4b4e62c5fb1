/*
 * Lays its children out in one horizontal row. onMeasure measures each child at up to the row
 * width and takes the tallest height as the row height. From the first child whose running width
 * passes the row width onward, every child shrinks to 0x0, and the leftover width is spread evenly
 * over the children that fit. onLayout then places non-zero-width children left to right with
 * their margins, and gives collapsed children an empty frame. Every child must carry
 * MarginLayoutParams.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.uc.browser.tr.R;

public class CardRowTextLayout extends ViewGroup {
    private Context context;

    public CardRowTextLayout(Context context) {
        super(context);
        this.context = context;
    }

    public CardRowTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int leftPos = 0;
		for (int i = 0; i < this.getChildCount(); i++) {
			View child = this.getChildAt(i);
			// Children collapsed to zero width in onMeasure do not advance leftPos, so the visible
			// children pack together.
			if (child.getMeasuredWidth() != 0) {
				MarginLayoutParams params = (MarginLayoutParams) child
						.getLayoutParams();
				int tempLeft = leftPos + params.leftMargin;
				int tempRight = tempLeft + child.getMeasuredWidth();
				// Vertical position comes only from the child's top margin, because child
				// coordinates are relative to this view.
				int mTop = params.topMargin;
				int mBottom = mTop + child.getMeasuredHeight();
				child.layout(tempLeft, mTop, tempRight, mBottom);
				leftPos = tempRight + params.rightMargin;
			} else {
				child.layout(0, 0, 0, 0);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// In the first pass each child may be as wide as the row and has no height limit, which
		// yields its natural size.
		int atMostSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
		int unSpecifiedSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		for (int i = 0; i < this.getChildCount(); i++) {
			View child = this.getChildAt(i);
			child.measure(atMostSpec, unSpecifiedSpec);
			int childHeight = child.getMeasuredHeight();
			if (childHeight > maxHeight) {
				maxHeight = childHeight;
			}
		}

		int measuredHeight = maxHeight;
		int rowWidth = 0;
		int maxBottomMargin = 0;
		int maxTopMargin = 0;
		int splitIndex = -1;
		int offset = 0;
		for (int i = 0; i < this.getChildCount(); i++) {
			View child = this.getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			MarginLayoutParams params = (MarginLayoutParams) child
					.getLayoutParams();
			// rowWidth only grows, so once one child overflows, every later child overflows too.
			rowWidth += childWidth + params.leftMargin + params.rightMargin;
			if (rowWidth > width) {
				int exactlySpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
				// Overflowing children are re-measured to 0x0, and onLayout then hides them.
				child.measure(exactlySpec, exactlySpec);
				if (splitIndex == -1) {
					// Example: with a width of 100, child widths 30, 40 and 50, and every margin
					// 5, the third child brings rowWidth to 150. offset becomes 150-(50+5+10)=85,
					// the same value the fitting branch gave for the second child, and splitIndex
					// becomes 2.
					offset = rowWidth - (childWidth + params.leftMargin + 2 * params.rightMargin);
					splitIndex = i;
				}
			} else {
				offset = rowWidth - params.rightMargin;
			}
			if (maxBottomMargin < params.bottomMargin) {
				maxBottomMargin = params.bottomMargin;
			}
			if (maxTopMargin < params.topMargin) {
				maxTopMargin = params.topMargin;
			}
		}

		if (splitIndex == -1) {
			splitIndex = this.getChildCount();
		}

		// A splitIndex of 0, with no children or with the first child overflowing, skips the
		// division. Example: with a width of 100, an offset of 85, a margin dimension of 5 and
		// splitIndex 2, remain is (100-85-5)/2 = 5 extra pixels per child. If the dimension
		// exceeds the leftover space, remain turns negative and the children shrink.
		if (splitIndex > 0) {
			int remain = (width - offset - this.context.getResources()
					.getDimensionPixelSize(
							R.dimen.homepage_card_item_margin_left_right))
					/ splitIndex;
			for (int i = 0; i < splitIndex; i++) {
				View child = this.getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				// Every fitting child is forced to the tallest child's height, so the visible
				// cells share one height.
				child.measure(
						MeasureSpec.makeMeasureSpec(childWidth + remain, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
			}
		}
		// The largest top and bottom margins are taken over all children, including the collapsed
		// ones.
		setMeasuredDimension(width, measuredHeight + maxTopMargin + maxBottomMargin);
	}
}
