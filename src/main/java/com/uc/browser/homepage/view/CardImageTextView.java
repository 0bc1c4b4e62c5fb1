/*
 * Draws one image and one single-line label as a single custom View, placing the label by a layout
 * type fixed at construction. A plain View cannot hold children, so the ImageView and TextView are
 * never attached. Instead, onMeasure sizes them through measureChild, onLayout positions them in
 * this view's coordinates, and onDraw paints each one by translating the canvas to its position.
 * The constructor sets the image size, label size and margins for each type, and onMeasure and
 * onLayout branch on the same type. setNightMode and drawableStateChanged only change overlay
 * drawables and then invalidate.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc.browser.tr.R;

import unnamed.ResourceManager;

public class CardImageTextView extends View {
	/**
	 * Types 1 to 3 lay a colored label of image width over the bottom of the image, 4 puts the
	 * label below the image, and 12 centers icon and label vertically; any other value gets a 0 by
	 * 0 image and the colored overlay label.
	 */
	private int layoutType;
	private Context context;
	
	private ImageView imageView;
	private MarginLayoutParams imageLayoutParams;
	
	private TextView textView;
	private MarginLayoutParams textLayoutParams;
	
	/**
	 * Drawn last in onDraw over the whole view; onLayout sizes it to the measured view and
	 * drawableStateChanged keeps its state current.
	 */
	private Drawable backgroundDrawable;
	/**
	 * Null in day mode; its bounds are in the image's own coordinates because onDraw paints it
	 * after translating to the image.
	 */
	private Drawable maskDrawable;
	
	//构造函数，由外部根据不同的需求传入不同的layoutType，定义不同的布局。
	public CardImageTextView(Context context, int layoutType) {
		super(context);
		
		this.context = context;
		this.layoutType = layoutType;
		this.backgroundDrawable = ResourceManager.getInstance().getDrawable(10306);
		
		int iWidth = 0;
		int iHeight = 0;
		
		int tWidth = 0;
		int tHeight = 0;
		
		// Both sides start as WRAP_CONTENT; the switch overrides only the width for types 1 to 3
		// and only the height for type 12, so type 4 keeps a label sized to its text.
		textLayoutParams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
		
		//根据不同的layoutType，取出不同的尺寸。
		switch (layoutType) {
		case 1:
			iWidth = context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_image_label_one_width);
			iHeight = context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_image_label_one_height);
			
			tWidth = iWidth;
			
			textLayoutParams.width = tWidth;
			break;
		case 2:
			iWidth = context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_image_label_two_width);
			iHeight = context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_image_label_two_height);
			
			tWidth = iWidth;
			
			textLayoutParams.width = tWidth;
			break;
		case 3:
			iWidth = context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_image_label_three_width);
			iHeight = context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_image_label_three_height);
			
			tWidth = iWidth;
			
			textLayoutParams.width = tWidth;
			break;
		case 4:
			iWidth = context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_image_label_four_width);
			iHeight = context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_image_label_four_height);
			
			tWidth = iWidth;
			break;
		case 12:
			//图标布局，text的高度与icon相同，所以在此处对尺寸和margin进行了特殊的处理。
			iWidth = context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_image_label_icon_width);
			iHeight = context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_image_label_icon_height);

			tWidth = iWidth;
			tHeight = iHeight;
			
			textLayoutParams.height = tHeight;
			break;
		}
		//构建ImageView
		imageView = new ImageView(this.context);
		imageView.setId(R.id.home_page_card_image_view);
		// The image params are exact pixel sizes, so FIT_XY stretches any drawable set later to
		// the per-type size.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageDrawable(ResourceManager.getInstance().getDrawable(10153));
		imageLayoutParams = new MarginLayoutParams(iWidth, iHeight);
		imageView.setLayoutParams(imageLayoutParams);
		
		//构建TextView
		textView = new TextView(this.context);
		textView.setId(R.id.home_page_card_text_view);
		// One line with an end ellipsis keeps a long label inside its measured width instead of
		// wrapping.
		textView.setMaxLines(1);
		textView.setGravity(Gravity.CENTER);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		// The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
		// second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_text_size));
		
		// onLayout adds this top margin to the image height to put the label below the image, and
		// onMeasure counts it in the stacked height.
		if (this.layoutType == 4) {
			textLayoutParams.setMargins(0, this.context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_image_label_margin_top), 0, 0);
		} else if (this.layoutType == 12) {
			//图标布局，要求处理icon和text的间距
			textLayoutParams.setMargins(0, this.context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_text_margin), 0, 0);
		} else {
			// Every type except 4 and 12 gets a solid label background, because onLayout places
			// that label over the image's bottom edge.
			ResourceManager.getInstance();
			this.textView.setBackgroundColor(ResourceManager.getColor(97));
		}
		textView.setLayoutParams(textLayoutParams);
	}

	/**
	 * Builds each child's spec the way a ViewGroup does: this view's padding and the child's
	 * margins are taken off the available size, and lp.width or lp.height chooses the mode. With
	 * an AT_MOST 300 spec and no padding, a 200 image width gives EXACTLY 200, while a
	 * WRAP_CONTENT label gets AT_MOST 300.
	 */
	private void measureChild(View child, int widthMeasureSpec, int heightMeasureSpec) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		
		int childWidthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, getPaddingLeft()+getPaddingRight()+lp.leftMargin+lp.rightMargin, lp.width);
		int childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, getPaddingTop()+getPaddingBottom()+lp.topMargin+lp.bottomMargin, lp.height);
		
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	public final ImageView getImageView() {
		return this.imageView;
	}
	
	public final TextView getTextView() {
		return this.textView;
	}
	
	/**
	 * The mask is created once and then reused. It gets the image's bounds when created and again
	 * in onLayout.
	 */
	public final void setNightMode(boolean isNight) {
		// Before the first layout the image size is 0 by 0, so the mask only gets its real bounds
		// in onLayout.
		if(isNight) {
			if(maskDrawable == null) {
				ColorDrawable color = new ColorDrawable(this.context.getResources().getColor(R.color.homepage_widget_night_mode_mask));
				color.setBounds(0, 0, imageView.getWidth(), imageView.getHeight());
				this.maskDrawable = color;
			}
		} else {
			// onDraw skips a null mask; a later switch back to night creates a new one.
			this.maskDrawable = null;
		}
		invalidate();
	}
	
	/**
	 * The background is never set with setBackground, so View does not update its state; this
	 * pushes pressed and other states to it and redraws.
	 */
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (backgroundDrawable != null && backgroundDrawable.isStateful()) {
			backgroundDrawable.setState(getDrawableState());
			invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Visibility only affects painting here; onMeasure and onLayout still size and place
		// hidden children.
		if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
				canvas.save();
				canvas.translate(imageView.getLeft(), imageView.getTop());
				imageView.draw(canvas);
				if(maskDrawable != null) {
					canvas.clipRect(maskDrawable.getBounds());
					maskDrawable.draw(canvas);
				}
				canvas.restore();
		}
		
		if (textView != null && textView.getVisibility() == View.VISIBLE) {
				//Ensure that the text is in the correct position without any problems.
				canvas.save();
				canvas.translate(textView.getLeft(), textView.getTop());
				//Ensure that there are no changes in text of layout by clipping.
				canvas.clipRect(0, 0, textView.getWidth(), textView.getHeight());
				textView.draw(canvas);
				canvas.restore();
		}
		
		// Painted after the image and label, so it lies over both across the whole view.
		if (backgroundDrawable != null) {
			canvas.save();
			canvas.clipRect(backgroundDrawable.getBounds());
			backgroundDrawable.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Positions are in this view's own coordinates: the content box runs from the left padding to
	 * the width less the right padding.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		int minLeft = getPaddingLeft();
		int maxRight = right - left - getPaddingRight();
		
		int minTop = getPaddingTop();
		int maxBottom = bottom - top - getPaddingBottom();
		
		int imgViewW = imageView.getMeasuredWidth();
		int imgViewH = imageView.getMeasuredHeight();
		// Centered horizontally: a 300 wide content box and a 200 wide image give left = (300 -
		// 200) / 2 = 50.
		int imageViewLeft = minLeft + ((maxRight - minLeft - imgViewW) / 2);
		int imageViewTop = 0;
		
		// Only type 12 centers the image vertically; every other type places it at y 0.
		if (this.layoutType == 12) {
			imageViewTop = minTop + ((maxBottom - minTop - imgViewH) / 2);
		} else {
			imageViewTop = 0;
		}
		imageView.layout(imageViewLeft, imageViewTop, imageViewLeft + imgViewW, imageViewTop + imgViewH);
		
		//Adjust the size and the position of the Mask Drawable.
		if(maskDrawable != null) {
			maskDrawable.setBounds(0, 0, imageView.getWidth(), imageView.getHeight());
		}
		
		int textW = textView.getMeasuredWidth();
	    int textH = textView.getMeasuredHeight();
		int textViewLeft = minLeft + ((maxRight - minLeft - textW) / 2);
		int textViewTop = 0;
		
		// With a 120 high image, type 4 plus a 10 top margin puts the label at 130, and the
		// overlay types put a 30 high label at 120 - 30 = 90.
		if (this.layoutType == 4) {
			textViewTop = imgViewH + imageLayoutParams.bottomMargin + textLayoutParams.topMargin;
		} else if (this.layoutType == 12) {
			textViewTop = minTop + ((maxBottom - minTop - textH) / 2);
		} else {
			textViewTop = imageView.getBottom() - textH;
		}
		textView.layout(textViewLeft, textViewTop, textViewLeft + textW, textViewTop + textH);
		
		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec is only passed down to the children; the reported height always comes
		// from their content.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		
		this.measureChild(this.imageView, widthMeasureSpec, heightMeasureSpec);
		this.measureChild(this.textView, widthMeasureSpec, heightMeasureSpec);
		
		int curHeight = 0;
		
		// Margins are added back here, matching what measureChild subtracted.
		int childH = (this.imageView.getMeasuredHeight() + imageLayoutParams.bottomMargin + imageLayoutParams.topMargin);
		int textChildHeight = (this.textView.getMeasuredHeight() + textLayoutParams.bottomMargin + textLayoutParams.topMargin);
		
		//当为4时，view从上至下为icon，label
		if (this.layoutType == 4) {
			// Type 4 stacks image and label, so their heights add; the other types overlap them.
			curHeight = childH + textChildHeight;
		} else {
			//获取两个子view在垂直方向上的最大的高度。
			curHeight = Math.max(childH, textChildHeight);
		}
		
		int curWidth = 0;
		
		switch (widthMode) {
		// AT_MOST shrinks to the wider child, capped by the limit: a 300 limit, a 200 image and a
		// 220 label give 220. EXACTLY and UNSPECIFIED take the spec size as it is.
		case MeasureSpec.AT_MOST:
			int imageViewWidth = (this.imageView.getMeasuredWidth() + imageLayoutParams.leftMargin + imageLayoutParams.rightMargin);
			int texViewWidth = (this.textView.getMeasuredWidth() + textLayoutParams.leftMargin + textLayoutParams.rightMargin);
			
			curWidth = Math.max(imageViewWidth, texViewWidth);
			curWidth = Math.min(widthSize, curWidth);
			break;
		default:
			curWidth = widthSize;
			break;
		}

		this.setMeasuredDimension(curWidth, curHeight);
	}
}
