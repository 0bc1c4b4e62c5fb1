/*
 * Receives bookmark messages, shows the bookmark page and the add or edit dialog, and turns the
 * callbacks from that page and dialog into store updates and outgoing messages. The constructor
 * registers the five message codes it serves, and handleMessage builds the page view or the dialog
 * on demand and shows it with a fade-in. Before either is shown, ensureViewShown seeds default
 * bookmarks once and refreshes the page once. Saves from the dialog come back through
 * showCreateDialog or showEditDialog, which close the dialog on result 0 and ask for confirmation
 * on result 3. The back key closes an open dialog first and the page after that.
 */
package com.uc.browser.bookmark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.uc.browser.tr.R;

import java.util.ArrayList;
import java.util.Vector;

import unnamed.AlertDialogBuilder;
import unnamed.BaseHandler;
import unnamed.BookmarkItem;
import unnamed.BookmarkStore;
import unnamed.BrowserBridge;
import unnamed.FileStorage;
import unnamed.ListViewHelper;
import unnamed.MessageCodes;
import unnamed.MessageSender;
import unnamed.ResourceManager;

public final class BookmarkController extends BaseHandler implements BookmarkActionHandler {

    /**
     * Created on the first SHOW_BOOKMARKS and kept for the controller's lifetime; it is null until
     * then.
     */
    BookmarkPageView pageView;
    /**
     * Holds either an AddBookmarkView or an EditBookmarkView; a non-null value means a dialog is
     * open, and onBackKey uses that to decide what to close.
     */
    EditableDialog editDialog;
    /**
     * Set once the page has been seeded and refreshed; nothing resets it, so later shows skip that
     * work.
     */
    private boolean pageShown = false;

    /**
     * Makes ensureDefaults run its work once, whether the async, sync or show path reaches it
     * first.
     */
    private boolean defaultsLoaded = false;

    BookmarkUtils rootFolder;

    public BookmarkController() {
        registerMessage(MessageCodes.SHOW_BOOKMARKS);
        registerMessage(MessageCodes.INIT_BOOKMARKS);
        registerMessage(MessageCodes.IMPORT_BOOKMARK_FILE);
        registerMessage(MessageCodes.ADD_BOOKMARK);
        registerMessage(MessageCodes.EDIT_BOOKMARK);
        rootFolder = BrowserBridge.getInstance().getBookmarkUtils();
    }

    /**
     * Asks for confirmation when a save returned 3. The positive button hands the target folder,
     * the item and dialogType (1 from a create, 2 from an edit) to MoveBookmarkListener; the
     * negative button only dismisses.
     */
    private void showSaveConflict(final BookmarkItem folder, final BookmarkItem item,
        final int dialogType) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(context);
        dialog.setMessage(ResourceManager.getInstance().getString(67));
        dialog.setPositiveButton(ResourceManager.getInstance().getString(16), new MoveBookmarkListener(this, folder,
            item, dialogType));
        dialog.setNegativeButton(ResourceManager.getInstance().getString(15), new DismissListener());

        dialog.show();
    }

    /**
     * The refresh comes after ensureDefaults so the first page drawn already includes the seeded
     * defaults; the flag limits both steps to the first show or dialog.
     */
    private void ensureViewShown() {
        if (!pageShown) {
            ensureDefaults();

            refreshPage();

            pageShown = true;
        }
    }

    private void ensureDefaults() {
        if (!defaultsLoaded) {
            // The flag is set before the work, so a second call during or after seeding does
            // nothing, even if seeding throws.
            defaultsLoaded = true;

            // Seeds the defaults only when the store named by FileStorage.NAMES[1] holds no
            // records; a count of zero or below counts as empty.
            if (FileStorage.getCount(FileStorage.NAMES[1]) <= 0) {
                Vector items = new Vector();
                BookmarkStore.saveRecords(items, BookmarkStore.addDefaults(items, 1));
            }
            
            BrowserBridge.getInstance().getBookmarkUtils();
            BrowserBridge.getInstance().initBookmarks();
        }
    }

    /**
     * Does nothing until the page view exists, so it can be called before the first
     * SHOW_BOOKMARKS.
     */
    final void refreshPage() {
        if (pageView != null) {
            pageView.refresh(true);
        }
    }

    /**
     * Titles come in getFolders() order, so index i here becomes spinner index i + 1 in the dialog
     * and maps back to getFolders().get(i). With no folder data it returns null, and the spinner
     * then holds only its first entry.
     */
    private String[] folderNames() {
        String[] names;
        ArrayList folders = BrowserBridge.getInstance().getFolders();
        if (folders == null) {
            names = null;
        } else {
            names = new String[folders.size()];
            for (int i = 0; i < folders.size(); i++) {
                names[i] = ((BookmarkItem) folders.get(i)).getTitle();
            }
        }
        return names;
    }

    private void hidePageView() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out_settingview);
        viewManager.hideView(pageView, animation);
    }

    /**
     * Uses the same fade-out as the page and passes hideView a RefreshPageListener bound to this
     * controller; with no dialog open it does nothing.
     */
    public final void hideEditDialog() {
        if (editDialog != null) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out_settingview);
            viewManager.hideView(editDialog, animation, new RefreshPageListener(this));
            // The next add or edit builds a fresh dialog, and back goes to the page again.
            editDialog = null;
        }
    }

    @Override
    public final void onEvent(byte keyCode) {
        super.onEvent(keyCode);
        // Base handling runs first. EditableDialog sends CLOSE on the back key, and that event
        // hides the dialog here.
        if (keyCode == ListViewHelper.CLOSE) {
            hideEditDialog();
        }
    }

    @Override
    public final void handleMessage(Message message) {
        // The base class sees every message first; this method then acts only on the five codes
        // registered in the constructor.
        super.handleMessage(message);
        if (message.what == MessageCodes.SHOW_BOOKMARKS) {
        	// show favorites
            if (pageView == null) {
                pageView = new BookmarkPageView(context);
                pageView.setCallBack(this);
            }

            ensureViewShown();
            if (pageView != null) {
            	// Tabs are updated on every show, unlike the seeding and refresh in
            	// ensureViewShown, which run once.
            	pageView.updateTabs();
            }
            // the bar's items are those of the tab shown (ids 1 and 2 are bar states 1 and 2)
            pageView.getMainBar().setBookmarkBarState(pageView.tabContainer.getTabIdAt(pageView.tabContainer.getSelectedIndex()));
            pageView.setControlBar(pageView.getMainBar());

            Animation in = AnimationUtils.loadAnimation(context, R.anim.fade_in_settingview);
            viewManager.showView(pageView, in);
        } else if (message.what == MessageCodes.INIT_BOOKMARKS) {
            ensureDefaults();
        } else if (message.what == MessageCodes.IMPORT_BOOKMARK_FILE) {
            // handle a file picked in the file chooser
            Intent intent = (Intent) message.obj;
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Both extras must be present; a missing path or name skips both the import
                    // and the reload.
                    String path = bundle.getString("choose_file_path");
                    String name = bundle.getString("choose_file_name");
                    if (path != null && name != null) {
                        // The import result picks the feedback: 0 and -1 each show a different
                        // short toast, 1 opens a three-button dialog, and any other value shows
                        // nothing.
                        int state = BrowserBridge.getInstance().importBookmarks(path, name);
                        ResourceManager rm = ResourceManager.getInstance();
                        if (state == 0) {
                            Toast.makeText(context, rm.getString(330), Toast.LENGTH_SHORT).show();
                        } else if (-1 == state) {
                            Toast.makeText(context, rm.getString(329), Toast.LENGTH_SHORT).show();
                        } else if (1 == state) {
                            // The listeners keep the path, the name and this context so that the
                            // chosen button acts on the same file.
                            Context dialogContext = context;
                            AlertDialogBuilder dialog = new AlertDialogBuilder(dialogContext);
                            ResourceManager rm2 = ResourceManager.getInstance();
                            dialog.setMessage(rm2.getString(67));
                            dialog.setPositiveButton(rm2.getString(121), new CreateFolderListener(this, path, name, dialogContext));
                            dialog.setNeutralButton(ResourceManager.getInstance().getString(328), new CreateBookmarkListener(this, path, name, dialogContext));
                            dialog.setNegativeButton(ResourceManager.getInstance().getString(15), new DismissListener());

                            dialog.show();
                        } // end if
                        // Reloads the page list whatever the import result was.
                        pageView.reloadBookmarks();
                    } // end if
                } // end if
            } // end if
        } else if (message.what == MessageCodes.ADD_BOOKMARK) { // create
            String title = null;
            String url = null;
            // When set, obj is a String[] with the title at index 0 and the URL at index 1;
            // without it the dialog opens with empty fields.
            if (message.obj != null) {
                title = ((String[]) message.obj)[0];
                url = ((String[]) message.obj)[1];
            }
            // If a dialog is already open, it is shown again as it is, and the new title and URL
            // are not applied.
            if (editDialog == null) {
                editDialog = new AddBookmarkView(context, this, title, url, folderNames());
            }

            // Seeds and fills the page under the dialog when the dialog opens before the page was
            // ever shown.
            ensureViewShown();
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_settingview);
            viewManager.showView(editDialog, animation);
        } else if (message.what == MessageCodes.EDIT_BOOKMARK) { // edit
            String title = null;
            String url = null;
            if (message.obj != null) {
                title = ((String[]) message.obj)[0];
                url = ((String[]) message.obj)[1];
            }

            // arg1 is the folder id the dialog preselects, and arg2 is the id of the bookmark
            // being edited, which comes back later as dbKey.
            int folderId = message.arg1;
            int itemId = message.arg2;

            if (editDialog == null) {
                editDialog = new EditBookmarkView(context, this, title, url, folderId, itemId,
                    folderNames());
            }
            ensureViewShown();
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_settingview);
            viewManager.showView(editDialog, animation);
        }
    }

    // BookmarkActionHandler
    @Override
    public final void showMessage(String tip) {
        // Closes the page and sends tip as the payload of OPEN_URL, with both int arguments 0.
        hidePageView();
        MessageSender.send(MessageCodes.OPEN_URL, 0, 0, tip);
    }

    @Override
    public final void showCreateDialog(String title, String url, int folderIndex) {
        ArrayList array = BrowserBridge.getInstance().getFolders();
        BookmarkItem item = new BookmarkItem();
        item.setTitle(title);
        item.setUrl(url);
        item.setFolder(false);

        // folderIndex is the spinner index: 0 is the root and gives a null parent, and n maps to
        // getFolders().get(n - 1). For example, 2 selects the second folder.
        BookmarkItem root = folderIndex == 0 ? null : (BookmarkItem) array.get(folderIndex - 1);
        // Result 0 shows a toast, refreshes the page and closes the dialog; 3 asks for
        // confirmation; any other value leaves the dialog open.
        int state = BookmarkUtils.findPosition(root, item);
        if (state == 0) {
            Toast.makeText(context, ResourceManager.getInstance().getString(365), Toast.LENGTH_SHORT).show();
            refreshPage();
            hideEditDialog();
        } else if (3 == state) {
            showSaveConflict(root, item, 1);
        }
    }

    @Override
    public final void showEditDialog(String newTitle, String newUrl, int folderIndex, int dbKey) {
        ArrayList array = BrowserBridge.getInstance().getFolders();
        BookmarkItem item = new BookmarkItem();
        item.setTitle(newTitle);
        item.setUrl(newUrl);
        // dbKey is the arg2 of the EDIT_BOOKMARK message, kept by EditBookmarkView.
        item.setId(dbKey);
        item.setFolder(false);

        BookmarkItem root = folderIndex == 0 ? null : (BookmarkItem) array.get(folderIndex - 1);
        // Result handling matches a create, except that a conflict passes dialogType 2 and success
        // shows a different toast string.
        int status = BrowserBridge.getInstance().moveBookmark(root, item);
        if (status == 0) {
            Toast.makeText(context, ResourceManager.getInstance().getString(367), Toast.LENGTH_SHORT).show();
            refreshPage();
            hideEditDialog();
        } else if (3 == status) {
            showSaveConflict(root, item, 2);
        }
    }

    @Override
    public final Object handleMessageSync(Message message) {
        // The synchronous path also seeds on INIT_BOOKMARKS and then returns the base class's
        // result unchanged.
        if (message.what == MessageCodes.INIT_BOOKMARKS) {
            ensureDefaults();
        }
        return super.handleMessageSync(message);
    }

    // BookmarkActionHandler
    @Override
    public final void dismissDialog() {
        // Closes the page only; an open edit dialog and the editDialog field are left as they are.
        hidePageView();
    }

    @Override
    public final void showTip(String tip) {
        // Sends tip through OPEN_URL_IN_BACKGROUND with arg1 set to 1, then shows a toast; the
        // page stays visible.
        MessageSender.send(MessageCodes.OPEN_URL_IN_BACKGROUND, 1, 0, tip);
        Toast.makeText(context, ResourceManager.getInstance().getString(25), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final boolean onBackKey(int arg) {
        // Only the back key acts, but the method returns true for every key code. An open dialog
        // is closed first, which leaves the page for the next back.
        if (arg == KeyEvent.KEYCODE_BACK) {
            if (editDialog != null) {
                hideEditDialog();
            } else {
                hidePageView();
            }
        }
        return true;
    }

    @Override
    public final void showWarning(String message) {
        MessageSender.send(MessageCodes.OPEN_URL_IN_NEW_WINDOW, 0, 0, message);
        hidePageView();
    }
}
