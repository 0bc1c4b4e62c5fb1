/*
 * Replaces the platform context menu with a PopupMenu shown inside a PopupMenuDialog.
 * registerForContextMenu records view ids and installs long-click listeners, and onLongClick,
 * onItemLongClick and openContextMenu all lead into onCreateContextMenu. For a UCEditText, that
 * method captures the field and its selected text and adds edit actions, which
 * onContextItemSelected carries out before clearing the field and closing the popup. Each touch
 * dispatch records its coordinates so popups for other views can anchor at the last touch, and
 * orientation changes are passed on through EventCenter.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.Vector;

import unnamed.ActivityHelper;
import unnamed.AnchorProvider;
import unnamed.EventCenter;
import unnamed.ItemClickHandler;
import unnamed.MessageCodes;
import unnamed.PopupMenu;
import unnamed.PopupMenuDialog;
import unnamed.ResourceManager;
import unnamed.StatsLogger;
import unnamed.StringUtils;
import unnamed.ClipboardController;

public class ActivityWithUCMenu extends Activity implements View.OnLongClickListener, AdapterView.OnItemLongClickListener, AnchorProvider, ItemClickHandler {
    /**
     * Created lazily and reused as the menu object for every popup opened by long-click or
     * openContextMenu.
     */
    protected ContextMenu contextMenu;

    /**
     * Ids of the views registered for the context menu.
     */
    protected Vector longClickViewIds;

    /**
     * This group of members are used to display popup menu.
     */
    private PopupMenuDialog contextPopup;
    /**
     * Updated before every dispatch from ev.getX and ev.getY, and returned by getAnchorPoint as
     * the popup anchor.
     */
    private Point touchPoint = new Point();
    
    /** 
     * Text selected in the edit text when the context menu was created.
     */
    private String selectedText;
    
    private UCEditText focusedEditText;

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // Options menu selections go to the same handler as context items.
        return onContextItemSelected(item);
    }

    @Override
    public void closeContextMenu() {
        // Dismisses only when the popup exists and is showing.
        if (null != this.contextPopup && true == this.contextPopup.isShowing()) {
            this.contextPopup.dismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        this.touchPoint.x = (int) ev.getX();
        this.touchPoint.y = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final Point getAnchorPoint() {
        return this.touchPoint;
    }

    private int orientation;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Starts from the value read in onCreate; an event is posted only when the orientation
        // actually changes, not for other configuration changes.
        if (orientation != newConfig.orientation) {
            EventCenter.getInstance().post(EventCenter.buildEvent(EventCenter.ORIENTATION, newConfig.orientation));
            orientation = newConfig.orientation;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        boolean handled = false;
        switch (menuItem.getItemId()) {
        case android.R.id.selectAll:
            if (this.focusedEditText != null) {
                // Select all spans 0..length of the captured field.
                this.focusedEditText.setSelection(0, this.focusedEditText.length());
            }
            StatsLogger.logEvent("po12");
            handled = true;
            break;
        case android.R.id.cut:
            // Cut copies the text captured when the menu was built, then rebuilds the field
            // without the current selectionStart..selectionEnd range; "hello world" with 0..6
            // leaves "world".
            if (selectedText != null && this.focusedEditText != null) {
                ClipboardController.saveAndCopy(selectedText);
                // 剪切就是在复制的基础上把文本删除
                StringBuffer sb = new StringBuffer();
                int i = this.focusedEditText.getSelectionStart();
                sb.append(this.focusedEditText.getText().subSequence(0, i)).append(
                        this.focusedEditText.getText().subSequence(this.focusedEditText.getSelectionEnd(), this.focusedEditText.length()));
                this.focusedEditText.setText(sb.toString());
            }
            handled = true;
            break;
        case android.R.id.copy:
            // The toast appears only when the clipboard copy reports success.
            if (selectedText != null && ClipboardController.saveAndCopy(selectedText)) {
                Toast.makeText(this, ResourceManager.getInstance().getString(158), Toast.LENGTH_SHORT).show();
            }
            handled = true;
            break;
        case android.R.id.paste:
            if (this.focusedEditText != null) {
                // Newlines become spaces unless the field is multi-line; in a single-line field
                // "a\nb" is pasted as "a b".
                String copyedText = ClipboardController.getClipboardText().toString();
                if (this.focusedEditText instanceof UCEditText) {
                    if (this.focusedEditText.isSingleLine()) {
                        copyedText = copyedText.replace('\n', ' ');
                    }
                } else {
                    copyedText = copyedText.replace('\n', ' ');
                }
                StringUtils.insertText(copyedText, this.focusedEditText);
            }
            handled = true;
            break;
        case android.R.id.startSelectingText:
            if (this.focusedEditText != null) {
                UCEditText uCEditText = this.focusedEditText;
            }
            break;
        case android.R.id.switchInputMethod:
            StatsLogger.logEvent("po13");
            // The input method switch runs 100 ms later on the main looper, after the popup has
            // been closed below.
            InputMethodRunnable imRunnalbe = new InputMethodRunnable(this);
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(imRunnalbe, 100);
            handled = true;
            break;
        // Stop-selecting falls through into case 1.
        case android.R.id.stopSelectingText:
            if (this.focusedEditText != null) {
                UCEditText uCEditText = this.focusedEditText;
            }
            // falls through
        case 1:
            // Case 1 is the item added with string 88; it sends the captured field to
            // BrowserController. It reads focusedEditText before the field is cleared after the
            // switch.
            if (BrowserController.getInstance() != null) {
                BrowserController.getInstance().postMessageWithValue(MessageCodes.EDIT_TEXT_MENU, focusedEditText);
                StatsLogger.logEvent("cb1");
            }
            break;
        default:
            break;
        }
        // Cleared after every item, handled or not; the field is captured again the next time
        // onCreateContextMenu runs for a UCEditText.
        focusedEditText = null;
        closeContextMenu();
        return handled;
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        this.closeContextMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orientation = getResources().getConfiguration().orientation;
        ActivityHelper.setup(this);
    }

    /**
     * Create context menu for long-click events.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu passed in is later cast to PopupMenu, and each caller in this class passes
        // contextMenu.
        if (this.contextMenu == null) {
            this.contextMenu = new PopupMenu(this);
        }
        menu.clear();
        
        // One dialog is created and reused for every view, so its edit text or anchor provider is
        // set again on every call.
        if (null == this.contextPopup) {
            this.contextPopup = new PopupMenuDialog(this);
            this.contextPopup.initViews();
            if (v instanceof UCEditText) {
                this.contextPopup.setEditText((UCEditText) v);
            } else {
                this.contextPopup.setAnchorProvider(this);
            }
        }
        
        // 将当前点击的edittext设置给PopupMenu
        if (v instanceof UCEditText) {
            this.contextPopup.setEditText((UCEditText) v);
        } else {
            this.contextPopup.setAnchorProvider(this);
        }

        PopupMenu contextMenuImple = (PopupMenu) menu;
        this.contextPopup.setAdapter(contextMenuImple);
        contextMenuImple.setDialog(this.contextPopup);
        
        this.contextPopup.setItemListener(this);
        ((PopupMenu) menu).updateDialogWidth();

        // For edit fields, the soft keyboard is hidden before the popup appears. Items are then
        // added: select all if the field is not empty, copy if there is a selection in a
        // non-password field, paste if the clipboard has text, then item 1 and input method
        // switching.
        if (v instanceof UCEditText) {
            v.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏软键盘，显示popup menu
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            
            CharSequence clipboard = ClipboardController.getClipboardText();
            this.focusedEditText = (UCEditText) v;
            
            int selectstart = this.focusedEditText.getSelectionStart();
            int selectend = this.focusedEditText.getSelectionEnd();

            // 记录当前选择的内容
            if (selectstart > selectend) {
                this.selectedText = this.focusedEditText.getText().toString().substring(selectend, selectstart);
            } else {
                this.selectedText = this.focusedEditText.getText().toString().substring(selectstart, selectend);
            }
            
            if (this.focusedEditText.length() != 0) {
                menu.add(0, android.R.id.selectAll, 0, ResourceManager.getInstance().getString(93)).setVisible(true).setEnabled(true).setIcon(
                        null);
            }

            boolean isPassword = false;
            if (this.focusedEditText.getTransformationMethod() != null) {
                if (this.focusedEditText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    isPassword = true;
                }
            }
            // 用户选择了内容并且当前的控件不是密码面窗
            if (this.focusedEditText.getSelectionStart() != this.focusedEditText.getSelectionEnd() && !isPassword) {
                // 复制按钮
                menu.add(0, android.R.id.copy, 0, ResourceManager.getInstance().getString(89)).setVisible(true).setEnabled(true).setIcon(null);
            }

            // 如果剪切板有内容
            if (null != clipboard && clipboard.length() > 0) {
                // 粘贴按钮
                menu.add(0, android.R.id.paste, 0, ResourceManager.getInstance().getString(91)).setVisible(true).setEnabled(true).setIcon(null);
            }

            menu.add(0, 1, 0, ResourceManager.getInstance().getString(88)).setVisible(true).setEnabled(true).setIcon(null);

            // 切换到下一个输入法
            menu.add(0, android.R.id.switchInputMethod, 0, ResourceManager.getInstance().getString(103)).setVisible(true).setEnabled(true).setIcon(null);

        }
        // The popup is shown only after the items are added, and the refresh below goes through
        // contextMenu, the same object the callers pass in.
        this.contextPopup.show();
        ((PopupMenu) this.contextMenu).notifyDataSetChanged();        
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int pos, long id) {
        boolean consume = false;
        // Matches the AdapterView's own id rather than the item's, so the menu is built for the
        // whole list.
        Integer viewid = parent.getId();
        if (this.longClickViewIds.contains(viewid)) {
            if (this.contextMenu == null) {
                this.contextMenu = new PopupMenu(this);
            }
            this.onCreateContextMenu(this.contextMenu, parent, null);
            consume = true;
        }
        return consume;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed, so the platform options menu does not open from it.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reaction to long-click event.
     */
    @Override
    public boolean onLongClick(View view) {
        boolean consume = false;
        
        // On API 14 through 18, long-clicks on a WebViewZoom are checked first. No hit result, or
        // an unknown hit on a blank node, is not consumed. An unknown hit elsewhere installs a
        // ContextMenuHelper as the blank-node hit listener and is consumed, and any other hit type
        // goes on to the id check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && view != null && view instanceof WebViewZoom) {
            WebViewZoom webView = (WebViewZoom) view;
            WebView.HitTestResult hitTestResult = webView.getHitTestResult();
            if (hitTestResult == null)
                return consume;

            if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                if (webView.isBlankNode())
                    return consume;
                else {
                    webView.setBlankNodeHitListener(new ContextMenuHelper(this, webView));
                    consume = true;
                    return consume;
                }
            }
        }
        
        // Views with a registered id get the popup and the long-click is consumed; returning false
        // leaves the event unconsumed.
        Integer viewId = view.getId();
        if (this.longClickViewIds.contains(viewId)) {
            if (this.contextMenu == null) {
                this.contextMenu = new PopupMenu(this);
            }
            this.onCreateContextMenu(contextMenu, view, null);
            consume = true;
        }
        return consume;
    }

    /** Activate a context menu by pressing. */
    @Override
    public void openContextMenu(View view) {
        if (this.contextMenu == null) {
            this.contextMenu = new PopupMenu(this);
        }
        this.onCreateContextMenu(contextMenu, view, null);
    }

    @Override
    public void registerForContextMenu(View view) {
        /*
         * Set item long click listener on AdapterView (for example, ListView
         * and GridView), long click listener on other views.
         */
        if (view instanceof AdapterView) {
            ((AdapterView) view).setOnItemLongClickListener(this);
        } else {
            view.setOnLongClickListener(this);
        }

        if (null == this.longClickViewIds) {
            this.longClickViewIds = new Vector();
        }
        // Registering the same view twice stores its id twice, and each unregister removes one
        // copy.
        this.longClickViewIds.add(view.getId());
    }

    @Override
    public void unregisterForContextMenu(View view) {
        // Integer.valueOf makes Vector pick remove(Object) rather than remove(int index).
        this.longClickViewIds.remove(Integer.valueOf(view.getId()));
    }
}
