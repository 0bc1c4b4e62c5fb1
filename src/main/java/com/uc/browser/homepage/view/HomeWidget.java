/*
 * A draggable home-page tile that shows an item's icon, or a grid of up to four child icons when
 * the item is a FolderNode, with a title, a press overlay, a night-mode mask and a close button.
 * The constructor builds the view tree once; applyTheme, applyPadding and updateIcon then pick
 * drawables by whether the item is a folder, the "ext:addwidget" entry or an ordinary entry. Icon
 * lookup falls back from a cached or packaged bitmap to a generated icon and then to a default
 * drawable. As a drop target it forwards drag events to its HomeWidgetListener, and onDragOver
 * turns the share of its area covered by the dragged view into add and swap notifications.
 * setState shows the close button and hides or restores the whole tile.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.homepage.HomeWidgetListener;
import com.uc.browser.tr.R;
import com.uc.bordcast.CardFactory;
import com.uc.view.drag.DragLayer;
import com.uc.view.drag.DragView;

import unnamed.BitmapCache;
import unnamed.BitmapHolder;
import unnamed.FolderNode;
import unnamed.GeneratedIconDrawable;
import unnamed.HashUtil;
import unnamed.HomeWidgetData;
import unnamed.LoadingDrawable;
import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;
import unnamed.StatsUtil;

public class HomeWidget extends DragLayer implements ResourceChangeListener {
    /**
     * One white rounded rectangle shared by every instance, created lazily with the corner radius
     * of whichever widget first asks for it.
     */
    private static GradientDrawable sharedBackground = null;
    private HomeWidgetData item;
    /**
     * Receiver of drag notifications; while null every drag callback does nothing and highlighted
     * never changes.
     */
    HomeWidgetListener callback;

    /**
     * Loading drawable that updateIcon shows for non-folder items with flag 16; kept for reuse and
     * released once a real icon replaces it.
     */
    private LoadingDrawable spinner;


    /**
     * True from the onWidgetAdded call until the next swap, drop or exit, so each threshold
     * crossing in onDragOver notifies only once.
     */
    private boolean highlighted = false;


    private RelativeLayout topLayout = null;

    private RelativeLayout contentLayout = null;

    private ImageView contentImage = null;
    private ImageView pressImage = null;
    private ImageView nightModeImage = null;
    private int maskRadius = 0;
    private ImageView closeButton = null;

    private TextView titleText = null;
    private int iconCornerRadius = 0;
    /**
     * Last value passed to setState; setState reads it to detect the tile leaving state 2.
     */
    private int state = 0;
    /**
     * 1 selects title color 82 in updateTitleColor; every other value selects color 75.
     */
    private int showInWhere = 0;

    public HomeWidget(Context context, HomeWidgetData item) {
        super(context);
        ResourceManager.getInstance().register(this);
        this.item = item;
        iconCornerRadius = context.getResources().getDimensionPixelSize(R.dimen.homepage_widget_content_layout_icon_drawable_corner_radius);
        maskRadius = context.getResources().getDimensionPixelSize(R.dimen.homepage_widget_content_layout_icon_night_mode_mask_corner_radius);
        Resources resources = context.getResources();
        // widgetLayout holds topLayout, centred horizontally (rule 14), with the title below it
        // and the close button on its top-left corner; topLayout holds the fixed-size
        // contentLayout plus the press and night-mode overlays of the same size stacked over it.
        RelativeLayout widgetLayout = new RelativeLayout(context);
        topLayout = new RelativeLayout(context);
        // The id is required because the title and close-button layout rules refer to this view by
        // id.
        topLayout.setId(R.id.home_widget_top_layout);
        int topPadding = resources.getDimensionPixelSize(R.dimen.homepage_widget_top_layout_padding);
        // Padding on left, top and right only, so the title sits directly under the icon.
        topLayout.setPadding(topPadding, topPadding, topPadding, 0);
        RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        topLayoutParams.addRule(14);
        widgetLayout.addView(topLayout, topLayoutParams);


        contentLayout = new RelativeLayout(context);
        contentLayout.setId(R.id.home_widget_content_layout);
        int icon_width = resources.getDimensionPixelSize(R.dimen.homepage_widget_content_layout_width);
        int icon_height = resources.getDimensionPixelSize(R.dimen.homepage_widget_content_layout_height);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(icon_width, icon_height);
        topLayout.addView(contentLayout, contentLayoutParams);


        contentImage = new ImageView(context);
        contentImage.setId(R.id.home_widget_content_image);
        RelativeLayout.LayoutParams contentImageParams = new RelativeLayout.LayoutParams(-1, -1);
        // Rule 13 centres the image inside contentLayout, which it fills.
        contentImageParams.addRule(13);
        contentLayout.addView(contentImage, contentImageParams);


        pressImage = new ImageView(context);
        pressImage.setId(R.id.home_widget_content_image_press);
        pressImage.setVisibility(View.INVISIBLE);
        topLayout.addView(pressImage, new RelativeLayout.LayoutParams(icon_width, icon_height));
        nightModeImage = new ImageView(context);
        nightModeImage.setId(R.id.home_widget_content_image_night_mode);
        nightModeImage.setScaleType(ImageView.ScaleType.CENTER);
        nightModeImage.setVisibility(View.GONE);
        topLayout.addView(nightModeImage, new RelativeLayout.LayoutParams(icon_width, icon_height));


        titleText = new TextView(context);
        titleText.setId(R.id.home_widget_title_text);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // Gravity 49 is top combined with horizontal centre.
        titleText.setGravity(49);
        int textSize = resources.getDimensionPixelSize(R.dimen.homepage_widget_text_size);
        // Unit 0 is pixels, matching the pixel size read from the dimension.
        titleText.setTextSize(0, (float) textSize);
        updateTitle();
        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(-2, -2);
        titleTextParams.addRule(14);
        // Rule 3 places the title below topLayout.
        titleTextParams.addRule(3, R.id.home_widget_top_layout);
        titleTextParams.topMargin = resources.getDimensionPixelSize(R.dimen.homepage_widget_text_margin);
        widgetLayout.addView(titleText, titleTextParams);


        closeButton = new ImageView(context);
        closeButton.setId(R.id.home_widget_close_button);
        closeButton.setVisibility(View.INVISIBLE);
        closeButton.setOnClickListener(new HomeWidgetClickListener(this));
        int closeButtonWidth = resources.getDimensionPixelSize(R.dimen.homepage_widget_close_button_width);
        int closeButtonHeight = resources.getDimensionPixelSize(R.dimen.homepage_widget_close_button_height);
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(closeButtonWidth, closeButtonHeight);
        // Rules 5 and 6 align the button's left and top edges with topLayout's, so it overlaps the
        // icon's corner.
        closeButtonParams.addRule(5, R.id.home_widget_top_layout);
        closeButtonParams.addRule(6, R.id.home_widget_top_layout);
        widgetLayout.addView(closeButton, closeButtonParams);
        addView(widgetLayout);
    }

    /**
     * A path of at least two characters either goes to BitmapCache, when the item has neither a
     * built-in nor a packaged icon, or is loaded as a raw resource from the card package; a miss,
     * or a shorter or null path, falls to a GeneratedIconDrawable from title and URL, and a null
     * from that falls to drawable 10161.
     */
    private static Drawable resolveIcon(Context context, HomeWidgetData item) {
        String iconPath = item.getIconPath();
        Drawable iconDrawable;
        if (iconPath != null && iconPath.length() > 1) {
            if (!item.hasBuiltInIcon() && !item.hasPackagedIcon()) {
                iconDrawable = BitmapCache.getInstance().getDrawable(item.getIconPath());
                if (iconDrawable != null) {
                    return iconDrawable;
                }
            } else {
                String cardPath = CardFactory.getPackageName();
                BitmapHolder bitmapHolder = BitmapHolder.load(CardFactory.getResources(), iconPath, "raw", cardPath);
                if (bitmapHolder != null) {
                    return new BitmapDrawable(bitmapHolder.bitmap);
                }
            }
        }
        iconDrawable = GeneratedIconDrawable.create(context, item.getTitle(), item.getUrl());
        if (iconDrawable == null) {
            iconDrawable = ResourceManager.getInstance().getDrawable(10161);
        }
        return iconDrawable;
    }

    /**
     * Non-folders get their own icon; a folder gets at most four child icons, so seven children
     * fill slots from children 0 to 3 and two children give two slots.
     */
    private Drawable buildThumbnail() {
        if (!(item instanceof FolderNode)) {
            return resolveIcon(getContext(), item);
        }
        int maxThumbs;
        FolderNode folder = (FolderNode) item;
        int thumbCount = folder.getItemCount();
        if (thumbCount > 4) {
            maxThumbs = 4;
        } else {
            maxThumbs = thumbCount;
        }
        Bitmap[] icons = new Bitmap[maxThumbs];
        for (int i = 0; i < maxThumbs; i++) {
            Drawable iconDrawable = resolveIcon(getContext(), folder.getChild(i));
            Bitmap bitmap = null;
            // Only bitmap-backed or generated icons yield a bitmap; any other drawable leaves its
            // slot null.
            if (iconDrawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) iconDrawable).getBitmap();
            } else if (iconDrawable instanceof GeneratedIconDrawable) {
                bitmap = ((GeneratedIconDrawable) iconDrawable).getBitmap();
            }
            if (bitmap != null) {
                int folderMiniIconSize = getResources().getDimensionPixelSize(R.dimen.homepage_folder_thumb_size);
                // Each thumbnail is scaled to a square of the folder thumb dimension.
                icons[i] = com.uc.platform.BitmapUtils.scale(bitmap, folderMiniIconSize, folderMiniIconSize);
            }
        }
        // The array, null slots included, is turned into the drawable returned for the folder.
        return new StatsUtil(icons);
    }

    private Drawable getCornerBackground() {
        if (sharedBackground == null) {
            sharedBackground = new GradientDrawable();
            // -1 is opaque white.
            sharedBackground.setColor(-1);
            sharedBackground.setCornerRadius((float) iconCornerRadius);
        }
        return sharedBackground;
    }

    @Override
    public final void applyTheme() {
        if (item instanceof FolderNode) {
            contentImage.setImageDrawable(buildThumbnail());
            contentLayout.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10185));
            pressImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10186));
        } else if ("ext:addwidget".equals(item.getUrl())) {
            contentLayout.setBackgroundDrawable(null);
            contentImage.setImageDrawable(ResourceManager.getInstance().getDrawable(10179));
            titleText.setText(ResourceManager.getInstance().getString(1));
        } else {
            contentLayout.setBackgroundDrawable(null);
            updateIcon();
            pressImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10182));
        }
        closeButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10183));
        updateTitleColor();
        if (ResourceManager.isNightMode()) {
            nightModeImage.setVisibility(0);
        } else {
            nightModeImage.setVisibility(8);
        }
    }

    @Override
    public final void onDragDrop(DragView dragView, Object dragInfo) {
        if (callback != null) {
            callback.onWidgetReplaced((HomeWidget) dragInfo, this);
            highlighted = false;
        }
    }

    @Override
    public final void onDragEnter(Object dragInfo) {
        if (callback != null) {
            callback.onWidgetMoved((HomeWidget) dragInfo, this);
        }
    }

    public final HomeWidgetData getItem() {
        return item;
    }

    @Override
    public final void onDragOver(DragView dragView, Object dragInfo) {
        int overlap = 0;
        HomeWidget dragItem = (HomeWidget) dragInfo;
        // Coverage is tracked only with a callback set, a non-folder dragged item and a target
        // that accepts drops.
        if (callback != null && !(dragItem.item instanceof FolderNode) && !item.isDropDisabled()) {
            if (!(dragView == null || this == null)) {
                int[] dragViewPosition = new int[2];
                dragView.getLocationOnScreen(dragViewPosition);
                int[] widgetPosition = new int[2];
                getLocationOnScreen(widgetPosition);
                // Intersection of the two on-screen rectangles: dragged view at (100,100) and this
                // widget at (120,110), both 80 by 80, give width min(180,200)-max(100,120)=60,
                // height 180-110=70, overlap 4200 of 6400, ratio about 0.66.
                int overlapWidth = Math.min(dragViewPosition[0] + dragView.getWidth(), widgetPosition[0] + getWidth()) - Math.max(dragViewPosition[0], widgetPosition[0]);
                overlap = (Math.min(dragViewPosition[1] + dragView.getHeight(), widgetPosition[1] + getHeight()) - Math.max(dragViewPosition[1], widgetPosition[1])) * overlapWidth;
            }
            // Share of this widget's area covered by the dragged view
            float coverageRatio = ((float) overlap) / (getWidth() * getHeight());
            // Rising to 0.6 or above reports onWidgetAdded once; falling back below reports
            // onWidgetSwapped once; staying on one side reports nothing.
            if (coverageRatio >= 0.6f && !highlighted) {
                highlighted = true;
                callback.onWidgetAdded(this);
            } else if (highlighted && coverageRatio < 0.6f) {
                highlighted = false;
                callback.onWidgetSwapped((HomeWidget) dragInfo, this);
            }
        }
    }

    /**
     * Folders and icons get different content padding, and only non-folders pad the night mask to
     * match the icon inset. The mask is a rounded rectangle in the night-mode color, and
     * applyTheme runs last so the contents match the item kind.
     */
    public final void applyPadding() {
        Context context = getContext();
        int padding;
        if (item instanceof FolderNode) {
            padding = context.getResources()
                    .getDimensionPixelSize(R.dimen.homepage_widget_content_layout_folder_padding);
        } else {
            item.getUrl();
            padding = context.getResources()
                    .getDimensionPixelSize(R.dimen.homepage_widget_content_layout_icon_padding);
        }
        contentLayout.setPadding(padding, padding, padding, padding);
        if (!(item instanceof FolderNode)) {
            nightModeImage.setPadding(padding, padding, padding, padding);
        }
        int nightModeColor = context.getResources().getColor(R.color.homepage_widget_night_mode_mask);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(nightModeColor);
        drawable.setCornerRadius((float) maskRadius);
        nightModeImage.setImageDrawable(drawable);
        applyTheme();
    }

    public final void updateTitleColor() {
        if (showInWhere == 1) {
            ResourceManager.getInstance();
            titleText.setTextColor(ResourceManager.getColor(82));
        } else {
            ResourceManager.getInstance();
            titleText.setTextColor(ResourceManager.getColor(75));
        }
    }

    /**
     * Deleted items are left untouched. A folder, or an item without flag 16, gets its real
     * drawable; a non-folder with flag 16 shows the spinner instead, reusing an existing one, and
     * starts it.
     */
    public final void updateIcon() {
        if (item.isDeleted()) {
            return;
        }
        if ((item instanceof FolderNode) || !item.hasFlag(16)) {
            Drawable drawable = buildThumbnail();
            // The spinner is released only while it is the drawable on screen; otherwise the
            // reference is kept.
            if (spinner != null && contentImage.getDrawable() == spinner) {
                spinner.release();
                spinner = null;
            }
            contentImage.setImageDrawable(drawable);
            // Folder grids and generated icons are shown without the white rounded backing; other
            // icons get it.
            if ((item instanceof FolderNode) || (drawable != null && (drawable instanceof GeneratedIconDrawable))) {
                contentImage.setBackgroundDrawable(null);
                return;
            } else {
                contentImage.setBackgroundDrawable(getCornerBackground());
                return;
            }
        }
        if (spinner == null) {
            spinner = new LoadingDrawable();
        }
        contentImage.setImageDrawable(spinner);
        contentImage.setBackgroundDrawable(getCornerBackground());
        spinner.start();
    }

    public final void clearNewFlag() {
        // Only a new, undeleted item refreshes its title and then has flag 8 cleared.
        if (item.isNew() && !item.isDeleted()) {
            updateTitle();
            item.clearFlag(8);
        }
    }

    public final void updateTitle() {
        if (HashUtil.useDefaultTitle(item)) {
            titleText.setText(ResourceManager.getInstance().getString(317));
        } else {
            titleText.setText(item.getTitle());
        }
    }

    public final boolean isFolder() {
        return item instanceof FolderNode;
    }

    @Override
    public final void onDragExit() {
        if (callback != null) {
            callback.onWidgetRemoved(this);
            highlighted = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // The add entry swaps to drawable 10180 on ACTION_DOWN (0) and back to 10179 on any other
        // action, moves included; other items show the press overlay on down and hide it (4)
        // otherwise. The event always continues to the superclass.
        if ("ext:addwidget".equals(item.getUrl())) {
            if (contentImage != null) {
                if (action == 0) {
                    contentImage.setImageDrawable(ResourceManager.getInstance().getDrawable(10180));
                } else {
                    contentImage.setImageDrawable(ResourceManager.getInstance().getDrawable(10179));
                }
            }
        } else if (pressImage != null) {
            if (action == 0) {
                pressImage.setVisibility(0);
            } else {
                pressImage.setVisibility(4);
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Only the reference changes; title and icons keep their old content until updateTitle,
     * applyTheme or updateIcon runs.
     */
    public void setItem(HomeWidgetData item) {
        this.item = item;
    }

    public void setShowInWhere(int showInWhere) {
        this.showInWhere = showInWhere;
    }

    public void setState(int state) {
        // Fixed items keep the close button as it was; others show it in states 1 and 3 and hide
        // it otherwise.
        if (!item.isFixed()) {
            if (state == 1 || state == 3) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.INVISIBLE);
            }
        }
        // State 2 hides the tile and blanks its title; leaving state 2 restores visibility and
        // sets the title from item.getTitle() directly, without the default-title rule of
        // updateTitle.
        if (state == 2) {
            setVisibility(View.GONE);
            titleText.setText("");
        } else if (this.state == 2) {
            setVisibility(View.VISIBLE);
            titleText.setText(item.getTitle());
        }
        // State 5 hides the press overlay.
        if (state == 5) {
            pressImage.setVisibility(4);
        }
        // Stored last because the check above compares against the previous state.
        this.state = state;
    }

    public void setWidgetCallBack(HomeWidgetListener callBack) {
        this.callback = callBack;
    }
}
