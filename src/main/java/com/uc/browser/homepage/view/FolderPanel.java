/*
 * Folder pop-up panel that shows a folder's title, lets the user rename it inline, and hosts a
 * WidgetView that receives most widget operations unchanged. onFinishInflate looks up the title,
 * editor, clear icon, divider and widget grid, and only after that can applyTheme or any delegate
 * work, since those fields are null before it. Editing mode is simply the editor being VISIBLE;
 * while it is, a touch outside the title or the back key ends the edit through commitTitleEdit,
 * which updates the title, notifies the FolderNameListener and posts a keyboard update. onMeasure
 * caps the panel height at a share of the screen width, recomputed when the configuration changes.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.browser.tr.R;

import unnamed.FolderNode;
import unnamed.HashUtil;
import unnamed.ListViewHelper;
import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;

public class FolderPanel extends LinearLayout implements ResourceChangeListener {
    /**
     * Its visibility is the editing flag read by isEditing and cleared by commitTitleEdit.
     */
    EditText editText;

    ImageView cancelImage;

    private WidgetView widgetView;

    private FolderNameListener listener;

    private ImageView dividerLine;

    /**
     * Upper bound in pixels on the measured height, set by updateMaxHeight.
     */
    private int maxHeight;

    TextView titleText;

    private Context mContext = null;

    /**
     * Posting to the main looper makes the keyboard runnables run on the UI thread whichever
     * thread calls postUpdate.
     */
    private Handler handler = new Handler(Looper.getMainLooper()); // 请传入主线程的looper.

    /**
     * Stays null, or keeps its previous value, until setFolderItem receives a node with a
     * non-empty title.
     */
    FolderNode folderItem = null;
    
    public FolderPanel(Context context) {
        super(context);
        init(context);
    }

    public FolderPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        ResourceManager.getInstance().register(this);
        updateMaxHeight();
    }

    /**
     * Posting defers the FolderKeyboardRunnable until the current event has finished on the main
     * thread; commitTitleEdit passes false.
     */
    void postUpdate(boolean showKeyboard) {
        handler.post(new FolderKeyboardRunnable(this, showKeyboard));
    }

    /**
     * Both orientations scale the screen width, not the height: portrait (orientation 1) uses 60%,
     * anything else 45%, rounded, so a width of 1080 gives 648 in portrait and 486 otherwise.
     */
    private void updateMaxHeight() {
        int currentWidth = com.uc.platform.DeviceInfo.getInstance().getScreenSize().width;
        if (mContext.getResources().getConfiguration().orientation == 1) {
            maxHeight = Math.round(((float) currentWidth) * 0.6f);
        } else {
            maxHeight = Math.round(((float) currentWidth) * 0.45f);
        }
    }

    @Override
    public final void applyTheme() {
        ResourceManager resourceManager = ResourceManager.getInstance();
        setBackgroundDrawable(resourceManager.getDrawable(10165));
        titleText.setTextColor(ResourceManager.getColor(82));
        editText.setTextColor(ResourceManager.getColor(76));
        editText.setHintTextColor(ResourceManager.getColor(77));
        editText.setBackgroundDrawable(resourceManager.getDrawable(10167));
        dividerLine.setBackgroundColor(ResourceManager.getColor(81));
        cancelImage.setImageDrawable(resourceManager.getDrawable(10310));
    }

    public final void scrollBy(int dy) {
        widgetView.smoothScrollBy(0, dy);
    }

    public final void addWidget(HomeWidget widget) {
        widgetView.addWidget(widget);
    }

    public final void replaceWidget(HomeWidget alternateItem, HomeWidget widget) {
        widgetView.replaceWidget(alternateItem, widget);
    }

    public final void swapWidgets(HomeWidget a, HomeWidget b) {
        widgetView.swapWidgets(a, b);
    }

    public final boolean isFocused(HomeWidget widget) {
        return widgetView.isFocused(widget);
    }

    public final void removeWidget(HomeWidget widget) {
        widgetView.removeWidget(widget);
    }

    /**
     * The null check lets this return false before inflation has finished.
     */
    public final boolean isEditing() {
        return (editText != null) && (editText.getVisibility() == View.VISIBLE);
    }

    /**
     * An empty entry leaves the previous title text in place, yet the listener still receives the
     * empty string. Order: show the title, hide the editor and clear icon, notify, then post false
     * to the keyboard runnable.
     */
    public final void commitTitleEdit() {
        String name = editText.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            titleText.setText(name);
        }
        titleText.setVisibility(View.VISIBLE);
        editText.setVisibility(View.INVISIBLE);
        cancelImage.setVisibility(View.INVISIBLE);
        if (listener != null) {
            listener.onFolderNameChanged(this, name);
        }
        postUpdate(false);
    }

    public final boolean containsWidget(HomeWidget originItem) {
        return widgetView.containsWidget(originItem);
    }

    public final FolderNode getFolderItem() {
        return folderItem;
    }

    public final HomeWidget getFirstWidget() {
        return widgetView.getFirstWidget();
    }

    public final void resetWidgets() {
        widgetView.resetWidgets();
    }

    public final void refreshWidgets() {
        widgetView.refreshWidgets();
    }

    public final void layoutWidgets() {
        widgetView.layoutWidgets();
    }

    public final void cancelDrag() {
        widgetView.cancelDrag();
    }

    public final HomeWidget getLastWidget() {
        return widgetView.getLastWidget();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Events pass through normally when not editing or when they land on the title; any other
        // event is consumed by returning true, so children never see it.
        if (!isEditing() || ListViewHelper.isEventInView(this.titleText, this, ev)) {
            return super.dispatchTouchEvent(ev);
        }
        // A touch outside the title while editing ends the edit
        if (ev.getAction() == 1) {
            commitTitleEdit();
        }
        return true;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation may have changed, so the height cap is recomputed before the next
        // measure pass.
        updateMaxHeight();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All lookups must come before the applyTheme call at the end, which dereferences each of
        // these views.
        titleText = (TextView) findViewById(R.id.homepage_folder_panel_title);
        titleText.setOnClickListener(new FolderSearchClickListener(this));
        editText = (EditText) findViewById(R.id.homepage_folder_panel_edittext);
        editText.setOnEditorActionListener(new FolderEditorActionListener(this));
        editText.addTextChangedListener(new FolderTextWatcher(this));
        dividerLine = (ImageView) findViewById(R.id.homepage_folder_panel_divivder_line);
        cancelImage = (ImageView) findViewById(R.id.homepage_folder_panel_edittext_cancel_image);
        cancelImage.setVisibility(View.INVISIBLE);
        cancelImage.setOnClickListener(new FolderClearClickListener(this));
        widgetView = (WidgetView) findViewById(R.id.homeppage_folder_panel_widget_view);
        widgetView.setWidgetHMinSpace(2);
        applyTheme();
        return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while editing commits the edit and consumes the key; any other key, or back when
        // not editing, goes to the superclass.
        if (keyCode != KeyEvent.KEYCODE_BACK || !isEditing()) {
            return super.onKeyDown(keyCode, event);
        }
        commitTitleEdit();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures freely; if the result exceeds maxHeight, children are measured
        // again with an EXACTLY spec (1073741824) of maxHeight and the panel takes that height, so
        // a natural 900 against a cap of 648 ends at 648.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredHeight() > maxHeight) {
            int currentWidth = MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, 1073741824));
            setMeasuredDimension(currentWidth, maxHeight);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only on API level 8 and above: a running animation is cancelled once the window becomes
        // anything other than VISIBLE (0).
        if (Build.VERSION.SDK_INT > 7) {
            Animation animation = getAnimation();
            if (animation != null && animation.hasStarted() && !animation.hasEnded() && visibility != 0) {
                animation.cancel();
            }
        }
    }

    public void setFocusWidget(HomeWidget focusWidget) {
        widgetView.setFocusWidget(focusWidget);
    }

    public void setFolderItem(FolderNode folderItem) {
        // A null node, or one with an empty title, is ignored and the current folderItem and texts
        // stay as they were.
        if (folderItem != null) {
        String itemName = folderItem.getTitle();
            if (!TextUtils.isEmpty(itemName)) {
                this.folderItem = folderItem;
                // When HashUtil.useDefaultTitle reports true the title shows string resource 317,
                // but the editor below is still filled with the node's own title, both as hint and
                // as initial text.
                if (HashUtil.useDefaultTitle(this.folderItem)) {
                    titleText.setText(ResourceManager.getInstance().getString(317));
                } else {
                    titleText.setText(itemName);
                }
                editText.setHint(itemName);
                editText.setText(itemName);
            }
        }
    }

    public void setFolderName(String name) {
        titleText.setText(name);
    }

    public void setFolderPanelListener(FolderNameListener listener) {
        this.listener = listener;
    }

    public void setNextFocus() {
        // Passes true to the widget grid's setNextFocus.
        widgetView.setNextFocus(true);
    }
}
