/*
 * Builds a home page card: a title row with title text, a more image and a divider; a vertical
 * content area below it; an optional bottom bar; and a hidden popup menu with two buttons under
 * the title's right end. Which optional views exist follows flags on the Card: getMore with
 * isImportant or isSilent for the bottom bar, isLocked for newImage, isNotifying for the refresh
 * image, isHidden for its animation, and hasPlayableRow plus CardManager's load state for the
 * placeholder. setData reruns all four update methods, and applyTheme reloads colours and
 * drawables from ResourceManager, with which the layout registers itself.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.bordcast.CardFactory;
import com.uc.browser.tr.R;

import unnamed.Card;
import unnamed.CardManager;
import unnamed.ListViewHelper;
import unnamed.RefreshDrawable;
import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;

public class CommonCardLayout extends RelativeLayout implements
		ResourceChangeListener {
	private RelativeLayout titleLayout;
	private TextView titleText;
	private ImageView moreImage;
	private ImageView titleDivider;
	private int cardMargin;
	private LinearLayout contentLayout;
	/**
	 * moreMenu, data and cardListener are package-visible. The static toggleMoreMenu and the click
	 * listener classes, which are built with this layout, read and change them.
	 */
	LinearLayout moreMenu;
	private ImageView moreDivider;
	private TextView moreButton;
	private Button deleteButton;
	private Button topButton;
	private ImageView topDivider;
	private Context context;
	Card data;
	CardActionListener cardListener;
	private ImageView contentImage;
	private ImageView newImage;
	private ImageView refreshImage;
	private RefreshDrawable refreshDrawable;
	private Handler handler;
	private RelativeLayout moreLayout;
	private ImageView previousImage;
	private ImageView nextImage;

	public CommonCardLayout(Context context, Card data) {
		super(context);
		this.data = data;
		this.context = context;
		// The layout registers before any child view exists, which is why applyTheme guards each
		// child against null.
		ResourceManager.getInstance().addListener(this);
		this.cardMargin = this.context.getResources().getDimensionPixelSize(
				R.dimen.homepage_card_margin);
		this.titleLayout = new RelativeLayout(this.context);
		// These ids are what RelativeLayout rules point at: content and popup go BELOW the title
		// layout, newImage goes RIGHT_OF the title text, and the refresh image goes LEFT_OF the
		// more image.
		this.titleLayout.setId(R.id.home_page_card_title_layout);
		this.addView(this.titleLayout, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, this.context.getResources()
						.getDimensionPixelSize(R.dimen.homepage_card_title_height)));
		this.titleText = new TextView(this.context);
		this.titleText.setId(R.id.home_page_card_title_text);
		this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context
				.getResources().getDimensionPixelSize(
						R.dimen.homepage_card_title_text_size));
		// A null card leaves the title empty. Both the constructor and setData accept null.
		if (this.data != null) {
			this.titleText.setText(this.data.getTitle());
		}

		RelativeLayout.LayoutParams title_lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		title_lp.setMargins(this.cardMargin, 0, 0, 0);
		title_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		this.titleLayout.addView(this.titleText, title_lp);

		this.moreImage = new ImageView(this.context);
		this.moreImage.setId(R.id.home_page_card_title_more_image);
		this.moreImage.setScaleType(ImageView.ScaleType.CENTER);
		this.moreImage.setOnClickListener(new CardToggleClickListener(this));
		int mSize = context.getResources().getDimensionPixelSize(
				R.dimen.homepage_card_title_height);
		title_lp = new RelativeLayout.LayoutParams(mSize, mSize);
		title_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		title_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		this.titleLayout.addView(this.moreImage, title_lp);

		this.titleDivider = new ImageView(this.context);
		this.titleDivider.setId(R.id.home_page_card_title_divider_image);

		// This is a one-pixel line pinned to the bottom of the title row. Its colour comes from
		// applyTheme.
		title_lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		title_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.titleLayout.addView(this.titleDivider, title_lp);

		this.contentLayout = new LinearLayout(context);
		this.contentLayout.setId(R.id.home_page_card_content_layout);
		this.contentLayout.setOrientation(LinearLayout.VERTICAL);

		title_lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		title_lp.addRule(BELOW, R.id.home_page_card_title_layout);

		this.addView(this.contentLayout, title_lp);
		// updateContentImage does nothing while contentLayout is null, so it must run after this
		// layout exists. updateMoreLayout anchors the bottom bar below this layout's id.
		this.updateContentImage();
		this.updateMoreLayout();
		
		int itemPopupWidth = context.getResources().getDimensionPixelSize(
				R.dimen.homepage_card_title_more_layout_item_width);
		int popupButtonHeight = context.getResources().getDimensionPixelSize(
				R.dimen.homepage_card_title_more_layout_item_height);
		int popupButtonLeftPad = context.getResources().getDimensionPixelSize(
				R.dimen.homepage_card_title_more_layout_item_margin_left);

		
		// The popup is added after the content layout, so it is drawn over it. It sits
		// right-aligned under the title row, inset by cardMargin, and starts GONE.
		this.moreMenu = new LinearLayout(context);
		this.moreMenu.setId(R.id.home_page_card_title_more_layout);
		this.moreMenu.setOrientation(LinearLayout.VERTICAL);
		title_lp = new RelativeLayout.LayoutParams(itemPopupWidth,
				LayoutParams.WRAP_CONTENT);
		title_lp.addRule(BELOW, R.id.home_page_card_title_layout);
		title_lp.addRule(ALIGN_PARENT_RIGHT);
		title_lp.setMargins(0, 0, this.cardMargin, 0);
		this.addView(this.moreMenu, title_lp);
		this.moreMenu.setVisibility(GONE);

		this.topButton = new Button(context);
		this.topButton.setId(R.id.home_page_card_top_button);
		this.topButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		this.topButton.setPadding(popupButtonLeftPad, 0, 0, 0);
		this.topButton.setText(ResourceManager.getInstance().getString(321));
		this.topButton.setOnClickListener(new CardMoreClickListener(this));
		LinearLayout.LayoutParams item_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, popupButtonHeight);
		this.moreMenu.addView(this.topButton, item_lp);

		this.topDivider = new ImageView(context);
		this.topDivider.setId(R.id.home_page_card_top_divider_image);
		item_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		this.moreMenu.addView(this.topDivider, item_lp);

		this.deleteButton = new Button(context);
		this.deleteButton.setId(R.id.home_page_card_delete_button);
		this.deleteButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		this.deleteButton.setPadding(popupButtonLeftPad, 0, 0, 0);
		this.deleteButton.setText(ResourceManager.getInstance().getString(69));
		this.deleteButton.setOnClickListener(new CardEditClickListener(this));
		item_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				popupButtonHeight);
		this.moreMenu.addView(deleteButton, item_lp);
		// applyTheme runs last, so every view created so far, including those added by the update
		// methods, gets its colours and drawables.
		this.updateRefreshImage();
		this.updateNewImage();
		this.applyTheme();
	}

	/**
	 * Flips the popup between VISIBLE and GONE. An INVISIBLE menu also counts as not visible and
	 * becomes VISIBLE.
	 */
	static void toggleMoreMenu(CommonCardLayout layout) {
		if (layout.moreMenu != null) {
			if (layout.moreMenu.getVisibility() == VISIBLE) {
				layout.moreMenu.setVisibility(GONE);
			} else {
				layout.moreMenu.setVisibility(VISIBLE);
			}
		}
	}

	private void updateMoreLayout() {
		// The bottom bar exists only when getMore() is non-empty and isImportant or isSilent
		// holds; otherwise removeMoreViews drops it. isImportant adds the text button and isSilent
		// adds previous and next images at the edges. With both flags, the button is stretched
		// between the two images.
		if (this.data != null && !unnamed.StringUtils2.isEmpty(this.data.getMore())) {
			boolean mImportant = this.data.isImportant();
			boolean mUnImportant = this.data.isSilent();
			if (mImportant || mUnImportant) {
				if (this.moreDivider == null) {
					this.moreDivider = new ImageView(this.context);
					this.moreDivider
							.setId(R.id.home_page_card_more_divider_image);
				}
				// Each view is created once and reused. The indexOfChild checks keep repeated
				// setData calls from adding a view twice.
				if (this.indexOfChild(this.moreDivider) == -1) {
					RelativeLayout.LayoutParams divider_lp = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, 1);
					divider_lp.addRule(RelativeLayout.BELOW,
							R.id.home_page_card_content_layout);
					this.addView(this.moreDivider, divider_lp);
				}
				if (this.moreLayout == null) {
					this.moreLayout = new RelativeLayout(this.context);
					this.moreLayout.setId(R.id.home_page_card_more_layout);
				}
				if (this.indexOfChild(this.moreLayout) == -1) {
					RelativeLayout.LayoutParams more_lp = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							this.context
									.getResources()
									.getDimensionPixelSize(
											R.dimen.homepage_card_title_height));
					// The bar is placed below the divider, which is below the content layout, so
					// the bar always follows the content.
					more_lp.addRule(RelativeLayout.BELOW,
							R.id.home_page_card_more_divider_image);
					this.addView(this.moreLayout, more_lp);
				}
				if (mImportant) {
					if (this.moreButton == null) {
						this.moreButton = new TextView(this.context);
						this.moreButton.setId(R.id.home_page_card_more_button);
						this.moreButton
								.setText(ResourceManager.getInstance()
										.getString(251));
						this.moreButton
								.setTextSize(
										TypedValue.COMPLEX_UNIT_PX,
										this.context
												.getResources()
												.getDimensionPixelSize(
														R.dimen.homepage_card_title_text_size));
						this.moreButton.setGravity(Gravity.CENTER);
						this.moreButton
								.setTextColor(ResourceManager
										.getInstance()
										.getColor(88));
						this.moreButton
								.setOnClickListener(new CardDeleteClickListener(
										this));
					}
					// This runs on every pass, before the button is added to moreLayout with
					// params rebuilt from the current isSilent flag.
					ListViewHelper.release(this.moreButton);
					RelativeLayout.LayoutParams button_lp = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					// The RIGHT_OF and LEFT_OF rules name the ids of previousImage and nextImage,
					// which are added to moreLayout later in this same pass.
					if (mUnImportant) {
						button_lp
								.addRule(
										RelativeLayout.RIGHT_OF,
										R.id.home_page_card_more_previous_image);
						button_lp.addRule(RelativeLayout.LEFT_OF,
								R.id.home_page_card_more_next_image);
					}
					this.moreLayout.addView(this.moreButton, button_lp);
				}
				if (mUnImportant) {
					int pad_side = this.context.getResources()
							.getDimensionPixelSize(R.dimen.homepage_card_margin);
					if (this.previousImage == null) {
						this.previousImage = new ImageView(context);
						this.previousImage
								.setId(R.id.home_page_card_more_previous_image);
						this.previousImage
								.setOnClickListener(new CardTopClickListener(
										this));
						this.previousImage.setPadding(pad_side, 0, pad_side, 0);
					}
					if (this.moreLayout.indexOfChild(this.previousImage) == -1) {
						RelativeLayout.LayoutParams previous_lp = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.MATCH_PARENT);
						previous_lp.addRule(ALIGN_PARENT_LEFT);
						previous_lp.addRule(CENTER_VERTICAL);
						this.moreLayout.addView(this.previousImage, previous_lp);
					}
					if (this.nextImage == null) {
						this.nextImage = new ImageView(this.context);
						this.nextImage
								.setId(R.id.home_page_card_more_next_image);
						this.nextImage
								.setOnClickListener(new CardShareClickListener(
										this));
						this.nextImage.setPadding(pad_side, 0, pad_side, 0);
					}
					if (this.moreLayout.indexOfChild(this.nextImage) == -1) {
						RelativeLayout.LayoutParams next_lp = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.MATCH_PARENT);
						next_lp.addRule(CENTER_VERTICAL);
						next_lp.addRule(ALIGN_PARENT_RIGHT);
						this.moreLayout.addView(this.nextImage, next_lp);
					}
					// Theme is applied here only when isSilent holds, so new arrow images get
					// their drawables at once.
					this.applyMoreTheme();
				}
			} else {
				this.removeMoreViews();
			}
		} else {
			this.removeMoreViews();
		}
	}

	/**
	 * Each existing bar view goes through ListViewHelper.release and its field is nulled, so the
	 * next updateMoreLayout builds fresh views. Fields that are already null are skipped.
	 */
	private void removeMoreViews() {
		if (this.moreDivider != null) {
			ListViewHelper.release(this.moreDivider);
			this.moreDivider = null;
		}
		if (this.moreButton != null) {
			ListViewHelper.release(this.moreButton);
			this.moreButton = null;
		}
		if (this.previousImage != null) {
			ListViewHelper.release(this.previousImage);
			this.previousImage = null;
		}
		if (this.nextImage != null) {
			ListViewHelper.release(this.nextImage);
			this.nextImage = null;
		}
		if (this.moreLayout != null) {
			ListViewHelper.release(this.moreLayout);
			this.moreLayout = null;
		}
	}

	private void updateNewImage() {
		if (this.data != null) {
			if (this.data.isLocked()) {
				if (this.newImage == null) {
					this.newImage = new ImageView(this.context);
					this.newImage.setId(R.id.home_page_card_title_new_image);
					this.newImage.setScaleType(ImageView.ScaleType.CENTER);
				}
				// The drawable is set again on every call in which isLocked holds, even when the
				// image already exists.
				this.newImage
						.setImageDrawable(ResourceManager.getInstance()
								.getDrawable(10174));
				if (this.titleLayout.indexOfChild(this.newImage) == -1) {
					RelativeLayout.LayoutParams new_lp = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					new_lp.setMargins(
							this.context.getResources()
									.getDimensionPixelSize(
											R.dimen.homepage_card_title_refresh_margin_right),
							0, 0, 0);
					new_lp.addRule(CENTER_VERTICAL);
					new_lp.addRule(RIGHT_OF, R.id.home_page_card_title_text);
					this.titleLayout.addView(this.newImage, new_lp);
				}
			} else if (this.newImage != null
					&& this.titleLayout.indexOfChild(this.newImage) != -1) {
				this.titleLayout.removeView(this.newImage);
				this.newImage = null;
			}
		}
	}

	private void updateRefreshImage() {
		if (this.data != null) {
			// isNotifying() adds a square image, as tall as the title row, left of the more image.
			// When isNotifying() turns false, the image is removed, and any RefreshDrawable is
			// finished and discarded.
			if (this.data.isNotifying()) {
				if (this.refreshImage == null) {
					this.refreshImage = new ImageView(this.context);
					this.refreshImage.setId(R.id.home_page_card_title_refresh_image);
					this.refreshImage.setScaleType(ImageView.ScaleType.CENTER);
					this.refreshImage.setOnClickListener(new CardArchiveClickListener(this));
				}
				// The image state is set before the view is attached, so a newly added image
				// appears already in the right state.
				this.updateRefreshAnimation();
				if (this.titleLayout.indexOfChild(this.refreshImage) == -1) {
					int more_size = this.context.getResources()
							.getDimensionPixelSize(
									R.dimen.homepage_card_title_height);
					RelativeLayout.LayoutParams refresh_lp = new RelativeLayout.LayoutParams(
							more_size, more_size);
					refresh_lp.setMargins(
							0,
							0,
							this.context.getResources()
									.getDimensionPixelSize(
											R.dimen.homepage_card_title_refresh_margin_right),
							0);
					refresh_lp.addRule(CENTER_VERTICAL);
					refresh_lp.addRule(LEFT_OF,
							R.id.home_page_card_title_more_image);
					this.titleLayout.addView(this.refreshImage, refresh_lp);
				}
			} else {
				if (this.refreshImage != null
						&& this.titleLayout.indexOfChild(this.refreshImage) != -1) {
					this.titleLayout.removeView(this.refreshImage);
					this.refreshImage = null;
				}
				if (this.refreshDrawable != null) {
					this.refreshDrawable.finishRefresh();
					this.refreshDrawable = null;
				}
			}
		}
	}

	private void updateContentImage() {
		if (this.data != null && this.contentLayout != null) {
			// The placeholder shows when the card has no playable row or CardManager is not loaded
			// yet. Example: hasPlayableRow true with isLoaded false still shows it.
			boolean show = !this.data.hasPlayableRow() || !CardManager.getInstance().isLoaded();
			if (show) {
				if (this.contentImage == null) {
					this.contentImage = new ImageView(this.context);
					this.contentImage.setScaleType(ImageView.ScaleType.FIT_XY);
					this.contentImage.setBackgroundDrawable(ResourceManager
							.getInstance().getDrawable(10153));
				}
				if (this.contentLayout.indexOfChild(this.contentImage) == -1) {
					// Showing the placeholder clears every other content view first, so rows added
					// through addContentView are gone until they are added again.
					this.contentLayout.removeAllViews();
					int height = this.context
							.getResources()
							.getDimensionPixelSize(
									R.dimen.homepage_card_item_image_label_one_height);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, height);
					this.contentLayout.addView(this.contentImage, lp);
				}
			} else if (this.contentImage != null
					&& this.contentLayout.indexOfChild(this.contentImage) != -1) {
				// Only the placeholder is removed here; any other content views stay.
				this.contentLayout.removeView(this.contentImage);
				this.contentImage = null;
			}
		}
	}

	private void applyMoreTheme() {
		// The bar divider uses the same colour that applyTheme gives the title and popup dividers.
		int mDivColor = ResourceManager.getInstance().getColor(85);
		if (this.moreDivider != null) {
			this.moreDivider.setBackgroundDrawable(new ColorDrawable(mDivColor));
		}
		if (this.moreButton != null) {
			this.moreButton.setBackgroundDrawable(ResourceManager.getInstance()
					.getDrawable(10308));
			this.moreButton.setTextColor(ResourceManager.getInstance()
					.getColor(88));
		}
		if (this.previousImage != null) {
			this.previousImage.setImageDrawable(ResourceManager.getInstance()
					.getDrawable(10063));
			CardFactory.applyBackground(this.previousImage, ResourceManager
					.getInstance().getDrawable(10306));
		}
		if (this.nextImage != null) {
			this.nextImage.setImageDrawable(ResourceManager.getInstance()
					.getDrawable(10064));
			CardFactory.applyBackground(this.nextImage, ResourceManager
					.getInstance().getDrawable(10306));
		}
	}

	@Override
	public final void applyTheme() {
		this.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10150));
		if (this.titleText != null) {
			this.titleText.setTextColor(ResourceManager.getInstance().getColor(83));
		}
		if (this.moreImage != null) {
			this.moreImage.setImageDrawable(ResourceManager.getInstance()
					.getDrawable(10159));
			this.moreImage.setBackgroundDrawable(ResourceManager.getInstance()
					.getDrawable(10306));
		}
		// Because of this call, a theme change can also finish a leftover RefreshDrawable and post
		// a delayed CardLayoutRefresher.
		this.updateRefreshAnimation();
		this.applyMoreTheme();
		int lineColor = ResourceManager.getInstance().getColor(85);
		if (this.titleDivider != null) {
			this.titleDivider
					.setBackgroundDrawable(new ColorDrawable(lineColor));
		}
		if (this.moreMenu != null) {
			this.moreMenu.setBackgroundDrawable(ResourceManager.getInstance()
					.getDrawable(10154));
		}
		if (this.deleteButton != null) {
			CardFactory.applyBackground(this.deleteButton, ResourceManager
					.getInstance().getDrawable(10308));
			this.deleteButton.setTextColor(ResourceManager.getInstance()
					.getColor(83));
		}
		if (this.topButton != null) {
			CardFactory.applyBackground(this.topButton, ResourceManager
					.getInstance().getDrawable(10308));
			this.topButton.setTextColor(ResourceManager.getInstance().getColor(83));
		}
		if (this.topDivider != null) {
			this.topDivider.setBackgroundDrawable(new ColorDrawable(lineColor));
		}
		if (this.contentImage != null) {
			this.contentImage.setBackgroundDrawable(ResourceManager
					.getInstance().getDrawable(10153));
		}
		if (this.newImage != null) {
			this.newImage.setImageDrawable(ResourceManager.getInstance()
					.getDrawable(10174));
		}
	}

	/**
	 * Rows are appended at full width below the existing children. clearContent removes them all,
	 * and so does updateContentImage when it shows the placeholder.
	 */
	public final void addContentView(View item) {
		if (this.contentLayout != null) {
			LinearLayout.LayoutParams content_lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			this.contentLayout.addView(item, content_lp);
		}
	}

	/**
	 * A null card still runs all four updates. updateMoreLayout then removes the bottom bar, while
	 * the other three do nothing because they test data first.
	 */
	public final void setData(Card data) {
		this.data = data;
		if (this.data != null) {
			this.titleText.setText(this.data.getTitle());
		}
		this.updateMoreLayout();
		this.updateRefreshImage();
		this.updateContentImage();
		this.updateNewImage();
	}

	public final Card getData() {
		return this.data;
	}

	public final void clearContent() {
		if (this.contentLayout != null) {
			this.contentLayout.removeAllViews();
		}
	}

	/**
	 * Sets the refresh image to one of three states. If isHidden is true, it starts an animating
	 * RefreshDrawable and disables clicks. If isHidden is false and there is no drawable, it shows
	 * the idle icon and enables clicks. If isHidden is false and a drawable remains from an
	 * earlier hidden pass, it shows another drawable, posts CardLayoutRefresher to run 3000 ms
	 * later, and finishes and drops the drawable, so the next call takes the idle branch.
	 */
	public final void updateRefreshAnimation() {
		if (this.refreshImage != null && this.data != null) {
			if (this.data.isHidden()) {
				if (this.refreshDrawable == null) {
					this.refreshDrawable = new RefreshDrawable();
				}
				this.refreshImage.setImageDrawable(this.refreshDrawable);
				this.refreshImage.setBackgroundDrawable(null);
				this.refreshImage.setClickable(false);
				this.refreshDrawable.start();
			} else if (this.refreshDrawable == null) {
				this.refreshImage
						.setImageDrawable(ResourceManager
								.getInstance()
								.getDrawable(10160));
				this.refreshImage
						.setBackgroundDrawable(ResourceManager
								.getInstance()
								.getDrawable(10306));
				this.refreshImage.setClickable(true);
			} else {
				this.refreshImage
						.setImageDrawable(ResourceManager
								.getInstance()
								.getDrawable(10157));
				if (this.handler == null) {
					// The handler is created once, bound to the main looper, and reused for later
					// posts.
					this.handler = new Handler(Looper.getMainLooper());
				}
				this.handler.postDelayed(new CardLayoutRefresher(this), 3000L);
				this.refreshDrawable.finishRefresh();
				this.refreshDrawable = null;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		// The event dispatches normally when there is no menu or the menu is not visible, or when
		// ListViewHelper.isInside(moreMenu, this, ev) returns true. Otherwise the touch only hides
		// the menu and is reported as handled without reaching any child.
		if (this.moreMenu == null || this.moreMenu.getVisibility() != VISIBLE
				|| ListViewHelper.isInside(this.moreMenu, this, ev)) {
			ret = super.dispatchTouchEvent(ev);
		} else {
			this.moreMenu.setVisibility(GONE);
			ret = true;
		}
		return ret;
	}

	public void setOnCardLayoutListener(CardActionListener listener) {
		this.cardListener = listener;
	}

	public void setTopViewEnable(boolean enable) {
		if (this.topButton != null) {
			// A disabled top button is dimmed to 0.3 alpha as well as losing clicks; enabling it
			// restores full alpha.
			if (enable) {
				ListViewHelper.setAlpha(this.topButton, 1.0f);
			} else {
				ListViewHelper.setAlpha(this.topButton, 0.3f);
			}
			this.topButton.setEnabled(enable);
		}
	}
}
