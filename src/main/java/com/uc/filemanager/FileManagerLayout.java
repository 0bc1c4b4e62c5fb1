/*
 * Shows a directory listing on device storage and lets the user browse it and manage entries. The
 * entries are cut, copied, pasted, renamed, deleted and inspected through a long-press popup menu.
 * Row clicks, the back key and action 106 drive navigation through navigateUp and the FileAdapter.
 * The adapter, currentDir, selectedItem, clipboard and mOp are shared state read by several
 * handlers, and each change of directory is reported to an optional FileManagerListener. The list
 * itself is only built by onResourceChanged, which setFile calls once the starting directory
 * exists. A listener set before setFile therefore also receives the first directory.
 */
package com.uc.filemanager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.BackActionHandler;
import com.uc.browser.BrowserController;
import com.uc.browser.UCTitleBar;
import com.uc.browser.tr.R;
import com.uc.bordcast.CardFactory;
import com.uc.platform.DeviceInfo;
import com.uc.platform.StorageInfo;
import com.uc.widget.ActionHandler;

import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import unnamed.AlertDialogBuilder;
import unnamed.AnchorProvider;
import unnamed.DensityUtil;
import unnamed.FileIconResolver;
import unnamed.FileStore;
import unnamed.ItemClickHandler;
import unnamed.MenuDefinitions;
import unnamed.MessageCodes;
import unnamed.PopupMenuDialog;
import unnamed.PopupMenu;
import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;
import unnamed.SettingsManager;
import unnamed.StatsLogger;
import unnamed.StringUtils;
import unnamed.ViewUtils;

/**
 * Root view of the browser. It is its own list click and long-click handler, the action handler
 * for the title bar, the anchor and item handler for the popup menu, and a resource-change
 * listener that rebuilds the list.
 */
public class FileManagerLayout extends RelativeLayout implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        ActionHandler, AnchorProvider, ItemClickHandler,
        ResourceChangeListener {
    /**
     * Pending clipboard operation. On paste, ACTION_CUT runs a FileMoveTask, ACTION_COPY goes
     * through FileStore.paste, and ACTION_NONE only reloads the target directory.
     */
    private static final int ACTION_NONE = 0;
    private static final int ACTION_CUT = 1;
    private static final int ACTION_COPY = 2;

    /**
     * Receives onDirectoryChanged and onRootReached. It may stay null, and every call site checks
     * it first.
     */
    FileManagerListener listener;

    /**
     * Source of the rows and of the directory actually shown. navigateUp and paste read
     * getCurrentDir from it rather than from currentDir. It is null until setFile or
     * onResourceChanged creates it.
     */
    FileAdapter adapter;
    /**
     * Row of the latest long press. The menu handlers read it later, after the popup has been
     * shown.
     */
    FileItem selectedItem;

    private int mOp = ACTION_NONE;
    /**
     * Null until the first cut or copy. Cut and copy clear it before adding, so it holds at most
     * one File, and paste only reads element 0.
     */
    private Vector clipboard;
    /**
     * Replaced by a new ListView on every onResourceChanged. showNoSdCardWarning removes it and
     * sets it to null.
     */
    private AdapterView listView;
    private UCTitleBar titleBar;

    private ImageView newFolderButton;
    private View bottomLayout;
    private RelativeLayout rootLayout;

    /**
     * Directory last reported to the listener. It is kept alongside the adapter and set by
     * setFile, by navigation and by a paste that lands in the shown directory.
     */
    private File currentDir;

    /**
     * Fallback when the parent row is clicked but navigateUp cannot move or report the root.
     */
    private BackActionHandler backHandler = new BackActionHandler(getContext());

    /**
     * Builds the fixed part of the tree: title bar, bottom bar and new-folder button. No list is
     * created here, so rows appear only after setFile succeeds or a resource change arrives.
     */
    private void init() {
        rootLayout = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.file_manager_layout, null);
        addView(rootLayout);

        titleBar = ((UCTitleBar) rootLayout
                .findViewById(R.id.file_manager_layout_titlebar));
        titleBar.setText(ResourceManager.getInstance().getString(275));
        titleBar.setOnClickListener(new TitleBarClickListener(this));

        // This lookup goes through the layout itself. It can only find the bottom bar because
        // rootLayout was already added as a child above.
        bottomLayout = findViewById(R.id.file_manager_bottom_layout);
        bottomLayout.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10244));

        newFolderButton = ((ImageView) bottomLayout
                .findViewById(R.id.file_manager_layout_bottom_new_folder_image));
        newFolderButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10299));
        newFolderButton.setImageDrawable(ResourceManager.getInstance().getDrawable(10120));

        newFolderButton.setOnClickListener(new NewFolderClickListener(this));
        newFolderButton
                .setOnLongClickListener(new NewFolderLongClickListener(this));

        // Without storage paths the warning replaces the list, and the new-folder button is
        // disabled from the start.
        if (!StorageInfo.peekInstance().hasPaths()) {
            showNoSdCardWarning();
        }
    }

    /**
     * Both constructors run init, so code-built and XML-inflated instances get the same child
     * tree.
     */
    public FileManagerLayout(Context context) {
        super(context);
        init();
    }

    public FileManagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds but does not show the new-folder dialog, using the same inflated layout as the rename
     * dialog. The builder is itself returned as the Dialog, so the caller decides when to show it.
     * The confirm listener gets the layout, the text field and the context.
     */
    static Dialog createNewFolderDialog(FileManagerLayout layout, Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        View view = inflater.inflate(R.layout.bookmark_dialog_newfolder, null);
        CardFactory.setBackground(view, 10067);
        EditText editText = (EditText) view.findViewById(R.id.bookmark_dlg_foldername);
        editText.setTextColor(ResourceManager.getInstance().getColor(63));
        TextView label = (TextView) view.findViewById(R.id.bookmark_dlg_name);
        label.setText(ResourceManager.getInstance().getString(500));
        label.setTextColor(ResourceManager.getInstance().getColor(63));
        builder.setTitle(ResourceManager.getInstance().getString(172));
        builder.setCustomView(view);
        builder.setPositiveButton(16, new NewFolderConfirmListener(layout, editText, context));
        builder.setNegativeButton(15, new NewFolderCancelListener());
        return builder;
    }

    /**
     * Created lazily by showHint and set back to null by hideHint, so the next showHint builds a
     * new view.
     */
    TextView hintView;

    /**
     * Shows a short-lived hint above the new-folder button.
     */
    static void showHint(FileManagerLayout layout) {
        // Styling is applied only when a new view is created. A hint that is still showing keeps
        // its view and is only re-added.
        if (layout.hintView == null) {
            layout.hintView = new TextView(layout.getContext());
            layout.hintView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10105));
            layout.hintView.setTextColor(ResourceManager.getInstance().getColor(144));
            layout.hintView.setTextSize(10.667F);
        }
        // onLayout checks this id. With 113 the hint is placed next to the new-folder button, with
        // any other id at the bare left margin.
        layout.hintView.setId(113);
        layout.hintView.setText(ResourceManager.getInstance().getString(113));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtil.dipToPx(layout.getContext(), 10.0F);
        // The view is detached before addView, so repeated calls can re-add the same hint. Android
        // refuses to add a child that still has a parent.
        ViewUtils.removeFromParent(layout.hintView);
        Animation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(150L);
        layout.hintView.setAnimation(animation);
        layout.addView(layout.hintView, params);
        // Removing the pending hide first means each new call restarts the full 2000 ms countdown
        // instead of hiding early. The Handler is created lazily on the thread that first calls
        // showHint.
        if (layout.hintView != null) {
            if (layout.delayHandler == null) {
                layout.delayHandler = new Handler();
            }
            layout.delayHandler.removeCallbacks(layout.hideHintTask);
            layout.delayHandler.postDelayed(layout.hideHintTask, 2000L);
        }
    }

    /**
     * Safe to call twice: with no hint showing it does nothing.
     */
    static void hideHint(FileManagerLayout layout) {
        if (layout.hintView != null) {
            layout.removeView(layout.hintView);
            layout.hintView = null;
        }
    }

    /**
     * Drops the list, disables folder creation and shows the warning text. bringToFront makes the
     * warning draw above its siblings.
     */
    private void showNoSdCardWarning() {
        if (listView != null) {
            rootLayout.removeView(listView);
            listView = null;
        }

        newFolderButton.setEnabled(false);

        TextView warning = (TextView) findViewById(R.id.no_sd_card_warning);
        warning.setText(ResourceManager.getInstance().getString(276));
        warning.setVisibility(View.VISIBLE);
        warning.bringToFront();
    }

    /**
     * Returns true after moving to the parent, or after reporting onRootReached when the adapter
     * already shows the base path. For example, with base /sdcard, /sdcard/a moves to /sdcard,
     * while /sdcard itself triggers onRootReached. It returns false with no adapter, no storage,
     * no current directory or no existing parent.
     */
    private boolean navigateUp() {
        boolean result = false;

        if (adapter != null && StorageInfo.peekInstance().hasPaths()) {
            File currentDir = adapter.getCurrentDir();
            if (currentDir != null) {
                String s = StorageInfo.peekInstance().getBasePath();
                // The test compares path strings exactly. The directory counts as the root only
                // when getPath matches the base path character for character. An empty base path
                // also takes the root branch.
                if (StringUtils.isNotEmpty(s) && !s.equals(currentDir.getPath())) {
                    File parentDir = currentDir.getParentFile();
                    // getParentFile is null at the top of the filesystem. In that case, or when
                    // the parent is gone, result stays false and callers fall back to closing or
                    // to backHandler.
                    if (parentDir != null && parentDir.exists()) {
                        adapter.setDirectory(parentDir);
                        this.currentDir = parentDir;
                        if (listener != null) {
                            listener.onDirectoryChanged(this.currentDir);
                        }
                        result = true;
                    }
                } else {
                    if (listener != null) {
                        listener.onRootReached();
                    }
                    return true;
                }
            }
        }

        return result;
    }

    @Override
    public final void onResourceChanged() {

        ResourceManager resManager = ResourceManager.getInstance();
        TextView warning = ((TextView) findViewById(R.id.no_sd_card_warning));
        warning.setText(resManager.getString(276));
        if (resManager != null && warning != null) {
            // Only the warning background depends on the flag, black when set and white otherwise.
            // The text color is the same in both branches.
            if (ActivityBrowser.isFlagSet()) {
                warning.setTextColor(ResourceManager.getColor(178));
                warning.setBackgroundColor(Color.BLACK);
            } else {
                warning.setTextColor(ResourceManager.getColor(178));
                warning.setBackgroundColor(Color.WHITE);
            }
        }
        // The old list goes before the new one is added, so rootLayout never holds two lists.
        if (listView != null && rootLayout != null) {
            rootLayout.removeView(listView);
            listView = null;
        }

        Context context = getContext();

        listView = new ListView(context);
        listView.setId(LIST_VIEW_ID);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        // The two rules stretch the list across the space between the title bar and the bottom
        // bar.
        params.addRule(RelativeLayout.BELOW, R.id.file_manager_layout_titlebar);
        params.addRule(RelativeLayout.ABOVE, R.id.file_manager_bottom_layout);

        ListView lv = (ListView) listView;
        lv.setDivider(new ColorDrawable(ResourceManager.getInstance().getColor(245)));

        lv.setDividerHeight(1);
        lv.setPadding(0, 0, 0, 0);
        int windowColor = ResourceManager.getInstance().getColor(240);
        lv.setBackgroundColor(windowColor);
        // Using the background color as the cache hint keeps the edges of a scrolling list from
        // flashing another color.
        lv.setCacheColorHint(windowColor);

        // Reached only when setFile never built an adapter. In that case the list opens at the
        // storage base path.
        if (adapter == null) {
            String basePath = StorageInfo.peekInstance().getBasePath();
            File defaultFileDir = new File(basePath);

            adapter = new FileAdapter();
            adapter.setDirectory(defaultFileDir);
        }

        listView.setAdapter(adapter);
        Drawable drawable = ResourceManager.getInstance().getDrawable(10313);
        if (drawable != null) {
            lv.setSelector(drawable);
        }
        // The click listeners are attached again because each call creates a fresh ListView.
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        rootLayout.addView(listView, params);
    }

    private static final int LIST_VIEW_ID = 0x100001;

    /**
     * Receives message 4, posted 300 ms after the rename dialog opens on SDK 11 and lower.
     */
    Handler mainHandler = new MainHandler(this);

    /**
     * Created on first use in showHint. It only carries hideHintTask.
     */
    Handler delayHandler;

    public void setFileManagerLayoutListener(FileManagerListener listener) {
        this.listener = listener;
    }

    @Override
    public final void handleAction(int action) {
        switch (action) {
            case 106:
                if (!navigateUp()) {
                    BrowserController.getInstance().sendMessage(MessageCodes.CLOSE_FILE_MANAGER);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed whenever navigateUp moved or reported the root. Otherwise the
        // default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (navigateUp()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (hintView != null && indexOfChild(hintView) >= 0) {
            int leftMargin = ((RelativeLayout.LayoutParams) hintView.getLayoutParams()).leftMargin;
            int top = bottomLayout.getTop() - hintView.getMeasuredHeight();
            int bottom = bottomLayout.getTop();
            int left;
            int right = leftMargin;
            // place the hint right above the new-folder button
            if (hintView.getId() == 113) {
                left = newFolderButton.getLeft() + leftMargin;
                right += newFolderButton.getLeft() + hintView.getMeasuredWidth();
            } else {
                left = leftMargin;
            }
            hintView.layout(left, top, right, bottom);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        // A row of kind -2 goes up a level. Directory rows open in place, and any other row is
        // treated as a file to open.
        FileItem item = (FileItem) listView.getItemAtPosition(position);
        if (item.kind == -2) {
            boolean navigated = navigateUp();
            if (!navigated) {
                backHandler.handleBack();
            }
        } else if (item.file.isDirectory()) {
            adapter.setDirectory(item.file);
            this.currentDir = item.file;
            if (listener != null) {
                listener.onDirectoryChanged(this.currentDir);
            }
            // The same stats key is recorded for opening a directory and for opening a file.
            StatsLogger.record("fm01");
        } else {
            StatsLogger.record("fm01");
            String path = item.file.getName();
            // Files ending in .upp are not opened directly. A non-cancelable dialog asks first and
            // passes the absolute path to OpenUppListener.
            if (path.endsWith(".upp")) {
                path = item.file.getAbsolutePath();
                AlertDialogBuilder builder = new AlertDialogBuilder(
                        getContext());
                builder.setTitle(ResourceManager.getInstance().getString(558));
                builder.setCancelable(false);
                builder.setMessage(ResourceManager.getInstance().getString(431));
                builder.setPositiveButton(66, new OpenUppListener(this, path));
                builder.setNegativeButton(44, new UppCancelListener());
                builder.show();
            } else {
                try {
                    URL u = item.file.toURI().toURL();
                    String url = u.toString();
                    if (url.startsWith("file:/")) {
                        url = "file:///" + url.substring(6);
                    }
                    // Any exception from building the URL or opening the file is ignored, so a
                    // failed open leaves the screen as it was.
                    FileIconResolver.openFile(url, item.kind);

                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position,
            long id) {
        // The row comes from the adapter by position here, while onItemClick asks the list view.
        // Every menu handler later reads selectedItem.
        selectedItem = (FileItem) adapter.getItem(position);

        // The menu and its dialog are built once and reused. The menu is cleared on every press so
        // inflateMenu does not add the same items again.
        if (contextMenu == null) {
            contextMenu = new PopupMenu(getContext());
        }
        contextMenu.clear();
        if (contextMenuDialog == null) {
            contextMenuDialog = new PopupMenuDialog(getContext());
            contextMenuDialog.initViews();
            // The dialog is placed using getAnchorPoint, which is the last raw touch seen by
            // dispatchTouchEvent.
            contextMenuDialog.setAnchorProvider((AnchorProvider) this);
        }
        contextMenuDialog.setAdapter(contextMenu);
        contextMenuDialog.setItemListener((ItemClickHandler) this);
        contextMenu.setDialog(contextMenuDialog);
        contextMenu.updateDialogWidth();
        // The dialog is shown before the menu is filled. The inflate and visibility calls below
        // then change the adapter it is already showing.
        contextMenuDialog.show();
        contextMenuDialog.setOnDismissListener(new DismissListener());

        PopupMenu pm = contextMenu;

        if (pm != null) {
            CardFactory.inflateMenu(MenuDefinitions.FILE_MANAGER, pm);
            // A -2 row hides the whole group. Paste shows only when the clipboard has an entry,
            // and the file state shows either the directory pair or the file pair of rename and
            // delete, or neither.
            if (selectedItem.kind == -2) {
                pm.setGroupVisible(GROUP_EXISTED_FILE, false);
            }
            if (clipboard == null || clipboard.size() == 0) {
                pm.findItem(FM_MENU_ID_PASTE).setVisible(false);
            }
            if (selectedItem.file == null) {
                pm.findItem(FM_MENU_ID_DELETE_DIR).setVisible(false);
                pm.findItem(FM_MENU_ID_RENAME_DIR).setVisible(false);
                pm.findItem(FM_MENU_ID_DELETE_FILE).setVisible(false);
                pm.findItem(FM_MENU_ID_RENAME_FILE).setVisible(false);
            } else if (selectedItem.file.isDirectory()) {
                pm.findItem(FM_MENU_ID_DELETE_DIR).setVisible(true);
                pm.findItem(FM_MENU_ID_RENAME_DIR).setVisible(true);
                pm.findItem(FM_MENU_ID_DELETE_FILE).setVisible(false);
                pm.findItem(FM_MENU_ID_RENAME_FILE).setVisible(false);
            } else {
                pm.findItem(FM_MENU_ID_DELETE_DIR).setVisible(false);
                pm.findItem(FM_MENU_ID_RENAME_DIR).setVisible(false);
                pm.findItem(FM_MENU_ID_DELETE_FILE).setVisible(true);
                pm.findItem(FM_MENU_ID_RENAME_FILE).setVisible(true);
            }
        }

        // Consumed, so lifting the finger does not also open the row behind the menu.
        return true;
    }

    /**
     * The items are looked up by these ids after CardFactory.inflateMenu fills the menu. findItem
     * results are used without a null check.
     */
    private static final int GROUP_EXISTED_FILE = 0x71000;

    private static final int FM_MENU_ID_PASTE = 0x70001;
    private static final int FM_MENU_ID_CUT = 0x71001;
    private static final int FM_MENU_ID_COPY = 0x71002;
    private static final int FM_MENU_ID_RENAME_FILE = 0x71003;
    private static final int FM_MENU_ID_DELETE_FILE = 0x71004;
    private static final int FM_MENU_ID_RENAME_DIR = 0x71005;
    private static final int FM_MENU_ID_DELETE_DIR = 0x71006;
    private static final int FM_MENU_ID_ATTR = 0x71007;
    private PopupMenu contextMenu;
    private PopupMenuDialog contextMenuDialog;

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case FM_MENU_ID_PASTE:
                // Only the first clipboard entry is pasted. A pasted directory and the target are
                // both taken as File objects.
                if (clipboard != null && clipboard.size() > 0) {
                    File src = (File) clipboard.elementAt(0);
                    File dest = selectedItem.file;
                    // When the long-pressed row has no file or is a file, the paste goes into the
                    // directory the adapter is currently showing.
                    if (dest == null || !dest.isDirectory()) {
                        dest = adapter.getCurrentDir();
                    }
                    switch (mOp) {
                        // Moving a directory into itself or one of its descendants is refused.
                        // With src /sdcard/a, the target /sdcard/a/b gives "/sdcard/a/b/", which
                        // starts with "/sdcard/a/", so the move is refused. The appended slash
                        // keeps /sdcard/ab allowed.
                        case ACTION_CUT: {
                            if (src != null && src.isDirectory()) {
                                String sourcePath = src.getAbsolutePath();
                                String destPath = dest.getAbsolutePath();
                                if ((destPath + "/").startsWith(sourcePath + "/")) {
                                    Toast
                                            .makeText(
                                                    getContext(),
                                                    ResourceManager
                                                            .getInstance()
                                                            .getString(140),
                                                    Toast.LENGTH_SHORT).show();
                                    // This break only leaves the inner switch. Execution still
                                    // reaches the clear below, so a refused paste also empties the
                                    // clipboard.
                                    break;
                                }

                            }
                            // The adapter is pointed at the target right after the task is
                            // started.
                            FileMoveTask t = new FileMoveTask(this, src, dest
                                    .getPath());
                            t.start();
                            adapter.setDirectory(dest);
                            break;
                        }
                        case ACTION_COPY: {
                            if (src != null && src.isDirectory()) {
                                String sourcePath = src.getAbsolutePath();
                                String destPath = dest.getAbsolutePath();
                                if ((destPath + "/").startsWith(sourcePath + "/")) {
                                    Toast
                                            .makeText(
                                                    getContext(),
                                                    ResourceManager
                                                            .getInstance()
                                                            .getString(141),
                                                    Toast.LENGTH_SHORT).show();
                                    break;
                                }

                            }
                            // nothing to do when pasting into the folder the file is already in
                            if (src != null
                                    && src.getParentFile().equals(dest)) {
                                break;
                            }
                            // The returned state decides the branch. 2 opens an overwrite prompt
                            // whose confirm listener gets the source and the target path. 0 goes
                            // through the storage check, 7 shows a toast, and every other state
                            // only reloads the target.
                            byte state = FileStore.paste(src,
                                    dest.getPath());
                            if (state == 2) {
                                AlertDialogBuilder builder = new AlertDialogBuilder(
                                        getContext());
                                builder.setTitle(ResourceManager.getInstance().getString(179));
                                builder
                                        .setMessage(ResourceManager
                                                .getInstance()
                                                .getString(151));
                                builder
                                        .setPositiveButton(
                                                190,
                                                new OverwriteConfirmListener(
                                                        this, src, dest
                                                                .getPath()));
                                builder.setNegativeButton(189,
                                        new OverwriteCancelListener());
                                builder.show();
                            }
                            // For state 0, the check runs only when the source is not already at
                            // target/name. For example, /sdcard/a.txt pasted into /sdcard/b
                            // compares against /sdcard/b/a.txt, and the two differ. When they are
                            // equal, nothing is reloaded.
                            if (state == 0) {
                                if (!src.getAbsolutePath().equals(
                                        dest.getPath()
                                                + "/"
                                                + src.getName())) {

                                    byte result = FileStore.checkStorage(src);
                                    // Results 6 and 7 show the same toast, and both reload the
                                    // target. 6 just leaves the switch earlier.
                                    if (result == 6) {
                                        Toast.makeText(getContext(),
                                                ResourceManager.getInstance().getString(279),
                                                Toast.LENGTH_SHORT).show();
                                        adapter.setDirectory(dest);
                                        break;
                                    }
                                    if (result == 7) {
                                        Toast.makeText(getContext(),
                                                ResourceManager.getInstance().getString(279),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    adapter.setDirectory(dest);
                                }
                                break;
                            }
                            if (state == 7) {
                                Toast.makeText(getContext(),
                                        ResourceManager.getInstance().getString(279),
                                        Toast.LENGTH_SHORT).show();
                            }
                            adapter.setDirectory(dest);
                            break;
                        }
                        default:
                            adapter.setDirectory(dest);
                            break;
                    }
                    // This is an identity comparison. It holds only when the adapter returns the
                    // very File object that was last given to setDirectory or read from it above.
                    if (adapter.getCurrentDir() == dest) {
                        this.currentDir = dest;
                        if (listener != null) {
                            listener.onDirectoryChanged(this.currentDir);
                        }
                    }
                    // Runs after every paste attempt, whichever branch was taken, so each paste
                    // needs a fresh cut or copy.
                    clipboard.clear();
                    mOp = ACTION_NONE;
                }
                break;
            case FM_MENU_ID_CUT: {
                StatsLogger.record("fm03");
                // Cut and copy both replace the clipboard with the single selected File, which may
                // be null. Only the mode and the stats key differ.
                mOp = ACTION_CUT;
                if (clipboard == null) {
                    clipboard = new Vector();
                }
                clipboard.clear();
                if (selectedItem != null) {
                    clipboard.add(selectedItem.file);
                }
                break;
            }
            case FM_MENU_ID_COPY: {
                StatsLogger.record("fm04");
                mOp = ACTION_COPY;
                if (clipboard == null) {
                    clipboard = new Vector();
                }
                clipboard.clear();
                if (selectedItem != null) {
                    clipboard.add(selectedItem.file);
                }
                break;
            }
            case FM_MENU_ID_RENAME_FILE:
            case FM_MENU_ID_RENAME_DIR:
            {
                // Reuses the new-folder layout for renaming. The current name is filled in and
                // fully selected, so typing replaces it.
                StatsLogger.record("fm05");
                Context context = getContext();
                LayoutInflater inflater = LayoutInflater.from(context);

                AlertDialogBuilder builder = new AlertDialogBuilder(context);
                builder.setTitle(ResourceManager.getInstance().getString(177));
                builder.setIcon(ResourceManager.getInstance().getDrawable(10079));
                View layout = inflater.inflate(
                        R.layout.bookmark_dialog_newfolder,
                        null);
                CardFactory.setBackground(layout, 10067);

                TextView text = (TextView) layout
                        .findViewById(R.id.bookmark_dlg_name);
                text.setText(ResourceManager.getInstance().getString(500));
                text
                        .setTextColor(ResourceManager
                                .getInstance().getColor(63));

                final EditText editText = (EditText) layout
                        .findViewById(R.id.bookmark_dlg_foldername);
                editText.setTextColor(ResourceManager.getInstance().getColor(63));
                // The File is captured before the dialog opens. A later long press that changes
                // selectedItem therefore does not change what RenameListener renames.
                final File dest = selectedItem.file;
                builder.setCustomView(layout);
                if (selectedItem != null) {
                    editText.setText(selectedItem.file.getName());
                    editText.setSelection(0, editText.length());
                }
                builder.setPositiveButton(ResourceManager.getInstance().getString(190),
                        new RenameListener(this, editText, context,
                                dest));

                builder.setNegativeButton(ResourceManager.getInstance().getString(189),
                        new RenameCancelListener(this));
                builder.show();

                // On SDK 11 and lower, message 4 goes to mainHandler 300 ms after the dialog is
                // shown.
                if (DeviceInfo.getSdkVersion() <= 11) {
                    mainHandler.sendEmptyMessageDelayed(4, 300);
                }
            }
            return true;
            case FM_MENU_ID_DELETE_FILE:
            case FM_MENU_ID_DELETE_DIR: {
                // Directories use prompt 138 and files prompt 137. The confirm listener is given
                // only this layout, not the file.
                StatsLogger.record("fm06");
                Context context = getContext();
                AlertDialogBuilder builder = new AlertDialogBuilder(context);
                ResourceManager resManager = ResourceManager
                        .getInstance();

                builder.setTitle(resManager
                        .getString(167));
                builder.setIcon(resManager
                        .getDrawable(10079));
                // Without a file, the message is the bare prompt. Otherwise the quoted name and a
                // question mark follow, as in prompt + " \"a.txt\"?".
                String confirm = resManager
                        .getString(137);

                if (selectedItem != null && selectedItem.file != null) {
                    if (selectedItem.file.isDirectory()) {
                        confirm = resManager
                                .getString(138)
                                + " \""
                                + selectedItem.file.getName()
                                + "\"?";
                    } else {
                        confirm = resManager
                                .getString(137)
                                + " \""
                                + selectedItem.file.getName()
                                + "\"?";
                    }
                }
                builder.setMessage(confirm);
                builder.setPositiveButton(190,
                        new DeleteConfirmListener(this));
                builder.setNegativeButton(189,
                        new DeleteCancelListener(this));
                builder.show();
                break;
            }
            // The labels always come from resources, while the value fields are filled only when
            // the selected row has a File.
            case FM_MENU_ID_ATTR: {
                StatsLogger.record("fm07");
                Context context = getContext();
                LayoutInflater inflater = LayoutInflater.from(context);
                AlertDialogBuilder builder = new AlertDialogBuilder(context);
                builder.setTitle(ResourceManager.getInstance().getString(171));

                View layout = inflater.inflate(R.layout.file_dialog_attr, null);
                CardFactory.setBackground(layout, 10067);

                TextView text = (TextView) layout.findViewById(R.id.filepath);
                text
                        .setTextColor(ResourceManager
                                .getInstance().getColor(63));
                text.setText(ResourceManager.getInstance().getString(144));
                text = (TextView) layout.findViewById(R.id.fileattr_filepath);
                text
                        .setTextColor(ResourceManager
                                .getInstance().getColor(63));
                text = (TextView) layout.findViewById(R.id.lastmodify);
                text
                        .setTextColor(ResourceManager
                                .getInstance().getColor(63));
                text.setText(ResourceManager.getInstance().getString(148));

                text = (TextView) layout
                        .findViewById(R.id.fileattr_lastmodify);
                text
                        .setTextColor(ResourceManager
                                .getInstance().getColor(63));
                text = (TextView) layout.findViewById(R.id.filesize);
                text
                        .setTextColor(ResourceManager
                                .getInstance().getColor(63));
                text.setText(ResourceManager.getInstance().getString(145));
                text = (TextView) layout.findViewById(R.id.fileattr_filesize);
                text
                        .setTextColor(ResourceManager
                                .getInstance().getColor(63));
                builder.setCustomView(layout);
                if (selectedItem != null && selectedItem.file != null) {
                    TextView fileSize = (TextView) layout
                            .findViewById(R.id.fileattr_filesize);
                    DecimalFormat df = new DecimalFormat("0.##");

                    // The size is divided by 1024 while it is above 1000, and the step count picks
                    // the unit suffix. For example, 1,500,000 becomes 1464.84 and then 1.43,
                    // giving "1.43" with suffix 2. 1000 stays "1000" with suffix 0, while 1001
                    // becomes "0.98" with suffix 1.
                    float size = FileStore
                            .getSize(selectedItem.file);
                    int index = 0;
                    while (size > 1000) {
                        size /= 1024;
                        index++;
                    }
                    String str = df.format(size)
                            + FileAdapter.unitSuffixes[index];
                    fileSize.setText(str);

                    text = (TextView) layout
                            .findViewById(R.id.fileattr_filepath);
                    text.setText(selectedItem.file.getPath());

                    text = (TextView) layout
                            .findViewById(R.id.fileattr_lastmodify);
                    // Formatted in the default time zone. File.lastModified returns 0 for a
                    // missing file, which prints as the epoch.
                    SimpleDateFormat simp = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm");
                    Date date = new Date(selectedItem.file.lastModified());
                    text.setText(simp.format(date));
                }

                builder.setPositiveButton(190,
                        new AttrCloseListener(this));
                builder.show();
                break;
            }
            default:
                break;
        }

        return true;
    }

    /**
     * A single Point that is overwritten on every touch, including moves. getAnchorPoint hands out
     * this same instance.
     */
    private Point touchPoint = new Point();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // remember the raw touch position, used as the anchor of the context menu
        touchPoint.x = Math.round(event.getRawX());
        // The raw coordinates are screen-based, so the popup anchors where the finger was,
        // whatever child was touched.
        touchPoint.y = Math.round(event.getRawY());
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final Point getAnchorPoint() {
        return touchPoint;
    }

    /**
     * Posted and cancelled by showHint through delayHandler.
     */
    Runnable hideHintTask = new HideHintTask(this);

    /**
     * Keeps the last progress dialog so it can be dismissed through this field.
     * setCancelable(false) keeps the back key from closing it.
     */
    Dialog progressDialog = null;

    public final void showProgressDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(
                getContext());
        builder.setTitle(ResourceManager.getInstance().getString(181));

        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.progress_dlg_content, null);
        CardFactory.setBackground(view, 10067);

        TextView msg = (TextView) view.findViewById(R.id.message);
        msg
                .setTextColor(ResourceManager
                        .getInstance().getColor(63));
        msg.setText(ResourceManager.getInstance().getString(153));

        builder.setCustomView(view);
        builder.setCancelable(false);
        progressDialog = builder;
        progressDialog.show();
    }

    /**
     * Returns 0 until the bottom bar has been laid out at least once.
     */
    public final int getBottomBarHeight() {

        return bottomLayout.getHeight();
    }

    /**
     * Entry point that picks the starting directory. A null file means the saved directory from
     * settings, or the default storage path if the saved one no longer exists. For example, a
     * deleted /sdcard/old falls back to the default. With an empty saved path, any earlier
     * currentDir is kept.
     */
    public void setFile(File file) {
        if (StorageInfo.peekInstance().hasPaths()) {
            if (file == null) {
                String path = SettingsManager.getInstance().getSavedDirectory();
                if (StringUtils.isNotEmpty(path)) {
                    currentDir = new File(path);
                }
                if (currentDir != null) {
                    if (!currentDir.exists()) {
                        path = StorageInfo.peekInstance()
                                .getDefaultPath();
                        if (StringUtils.isNotEmpty(path)) {
                            currentDir = new File(path);
                        }
                    }
                }
            } else {
                currentDir = file;
            }

            // The listener hears about the directory before its existence is checked, so it can
            // receive one that is not shown.
            if (currentDir != null && listener != null) {
                listener.onDirectoryChanged(currentDir);
            }

            // Only an existing directory gets a new adapter. The layout then registers for
            // resource changes and builds the list right away instead of waiting for the first
            // change.
            if (currentDir != null && currentDir.exists()) {
                adapter = new FileAdapter();
                adapter.setDirectory(currentDir);

                ResourceManager.getInstance().registerListener(this);
                onResourceChanged();
            }
        } else {
            showNoSdCardWarning();
        }
    }

}
