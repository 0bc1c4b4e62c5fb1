/*
 * Bookmark and history page: a tab container of lists plus an optional control bar, with popup
 * menus and dialogs that turn user actions into calls on BrowserBridge, BrowserController,
 * MessageSender and a BookmarkActionHandler callback. A list callback (onBookmarkMove) stores the
 * touched item in currentBookmark and opens a popup menu built for it. onMenuItemSelected then
 * acts on currentBookmark, often through showDialog, whose button listeners call back into
 * createFolder, renameFolder and the delete and clear listeners. Closing the popup reloads the
 * lists through refresh(false). setCallBack and setControlBar wire in the outside handler and bar,
 * and most methods that use them check for null first.
 */
package com.uc.browser.bookmark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.bordcast.CardFactory;
import com.uc.browser.ActivityBrowser;
import com.uc.browser.ActivityChooseFile;
import com.uc.browser.BrowserController;
import com.uc.browser.Record;
import com.uc.browser.TabChangeListener;
import com.uc.browser.Workspace;
import com.uc.browser.homepage.ViewMainBarMainPage;
import com.uc.browser.tr.R;
import com.uc.platform.StorageInfo;

import unnamed.AlertDialogBuilder;
import unnamed.AnchorProvider;
import unnamed.BaseHandler;
import unnamed.BookmarkItem;
import unnamed.BrowserBridge;
import unnamed.ItemClickHandler;
import unnamed.KeyMappings;
import unnamed.MessageCodes;
import unnamed.MessageSender;
import unnamed.PopupMenu;
import unnamed.PopupMenuDialog;
import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;
import unnamed.StatsLogger;
import unnamed.UserHistory;

public class BookmarkPageView extends Workspace implements DialogInterface.OnDismissListener, BookmarkListener, TabChangeListener, com.uc.widget.BarItemClickListener, ItemClickHandler, ResourceChangeListener {

    /**
     * Menu actions, showDialog and the dialog listeners act on this item, so onBookmarkMove must
     * set it before an item menu or item dialog is used.
     */
    BookmarkItem currentBookmark;
	BookmarkUtils bookmarkStore;
    /**
     * Offset reported with the last onBookmarkMove; starts at 0.
     */
    int position;
	/**
	 * Holds the bookmark and history tabs; created in initViews, so it is non-null once
	 * construction finishes.
	 */
	BookmarkTabContainer tabContainer;
	/**
	 * The popup dialog and its adapter menu are created on first use in showBookmarkMenu, then
	 * reused, cleared and refilled for each later menu.
	 */
	private PopupMenuDialog contextMenu;
    private ViewMainBarMainPage mainBar2;
    private PopupMenu menu;
    /**
     * Outside handler from setCallBack; while it is null, the click, tip, warning and back-key
     * paths do nothing or fall back.
     */
    private BookmarkActionHandler callBack;
    /**
     * Receives the delayed message 1 that showDialog posts after a name dialog opens.
     */
    private Handler handler;
    /**
     * Makes Record.register run only on the first onMeasure.
     */
    private boolean initialized;

    /**
     * Both constructors set the same defaults and then build the tab container through initViews,
     * so the view works whether created in code or inflated.
     */
    public BookmarkPageView(Context ctx) {
        super(ctx);
        this.position = 0;
        this.handler = new BookmarkPageHandler(this);
        this.initialized = false;
        this.initViews();
    }

    public BookmarkPageView(Context ctx, AttributeSet set) {
        super(ctx, set);
        this.position = 0;
        this.handler = new BookmarkPageHandler(this);
        this.initialized = false;
        this.initViews();
    }

    /**
     * Builds the new-folder dialog but does not show it; the caller shows it. The name field is
     * prefilled when name is non-null, which is how createFolder reopens it with rejected text.
     * The positive button gets the EditText itself, not its current text, through
     * RenameBookmarkListener.
     */
    private Dialog createNewFolderDialog(Context ctx, String name) {
        Context context = ctx;
        LayoutInflater inflater = LayoutInflater.from(context);
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        View view = inflater.inflate(R.layout.bookmark_dialog_newfolder, null);
        CardFactory.applyStyle(view, 10067);
        TextView textView = (TextView) view.findViewById(R.id.bookmark_dlg_name);
        textView.setText(ResourceManager.getInstance().getString(500));
        ResourceManager.getInstance();
        textView.setTextColor(ResourceManager.getColor(63));
        EditText edit = (EditText) view.findViewById(R.id.bookmark_dlg_foldername);
        edit.setTextColor(ResourceManager.getColor(63));
        if (name != null) {
            edit.setText(name);
        }
        builder.setTitle(ResourceManager.getInstance().getString(173));
        builder.setIcon(ResourceManager.getInstance().getDrawable(10079));
        builder.setView(view);
        builder.setPositiveButton(ResourceManager.getInstance().getString(16), new RenameBookmarkListener(this, edit));
        builder.setNegativeButton(ResourceManager.getInstance().getString(15), new DismissListener());
        return ((Dialog) builder);
    }

    /**
     * Validates and adds a folder. A null title, or one blank after trimming, shows toast 185 and
     * reopens the dialog. Otherwise the result 0, 1 or 2 of BrowserBridge.addFolder picks toast
     * 364, 185 or 184, and any other result shows nothing. Example: "  News " is stored as "News".
     */
    final void createFolder(String name) {
        BookmarkItem folder = new BookmarkItem();
        folder.setTitle(name);
        folder.setFolder(true);
        boolean invalid;
        if (folder.getTitle() == null) {
            Toast.makeText(this.getContext(), ResourceManager.getInstance().getString(185), Toast.LENGTH_SHORT).show();
            invalid = true;
        } else {
            folder.setTitle(folder.getTitle().trim());
            if (folder.getTitle().length() == 0) {
                Toast.makeText(this.getContext(), ResourceManager.getInstance().getString(185), Toast.LENGTH_SHORT).show();
                invalid = true;
            } else {
                invalid = false;
            }
        }
        if (invalid) {
            // let the user correct the name
            this.createNewFolderDialog(this.getContext(), folder.getTitle()).show();
        } else {
            int result = BrowserBridge.getInstance().addFolder(folder);
            if (result == 0) {
                Toast.makeText(this.getContext(), ResourceManager.getInstance().getString(364), Toast.LENGTH_SHORT).show();
            } else if (1 == result) {
                Toast.makeText(this.getContext(), ResourceManager.getInstance().getString(185), Toast.LENGTH_SHORT).show();
            } else if (2 == result) {
                Toast.makeText(this.getContext(), ResourceManager.getInstance().getString(184), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills and shows the shared popup. Flag 1 inflates the per-item menu from
     * KeyMappings.letterKeys, flag 2 the KeyMappings.digitKeys menu, and 4097 (0x1001, sent by the
     * bar) the page menu from KeyMappings.modifierKeys. Any other flag shows the popup with no
     * items added.
     */
    private void showBookmarkMenu(BookmarkItem item, int flag, Point point) {
        if (this.menu == null) {
            this.menu = new PopupMenu(this.getContext());
        }
        this.menu.clear();
        if (this.contextMenu == null) {
            this.contextMenu = new PopupMenuDialog(this.getContext());
            this.contextMenu.initViews();
        }
        // A given point anchors the popup there, and without one the browser activity supplies the
        // anchor; the bar path always passes a point, (-1, -1) when no bar is set.
        if (point != null) {
            this.contextMenu.setAnchorProvider(new PointHolder(point));
        }
        else {
            this.contextMenu.setAnchorProvider(((AnchorProvider) ActivityBrowser.getInstance()));
        }
        this.contextMenu.setAdapter(this.menu);
        this.menu.setDialog(this.contextMenu);
        this.contextMenu.setItemListener(this);
        this.menu.updateDialogWidth();
        this.menu.notifyDataSetChanged();
        this.contextMenu.show();
        // Registering this view makes every close of the popup call onDismiss, which reloads the
        // lists.
        this.contextMenu.setOnDismissListener(this);
        PopupMenu popupMenu = this.menu;
        BookmarkItem bookmarkItem = item;
        if (flag == 1) {
            this.getContext();
            CardFactory.inflateMenu(KeyMappings.letterKeys, popupMenu);
            // For a folder, only items 131078 and 131079 (showDialog ids 0 and 4 in
            // onMenuItemSelected) stay visible; a null item keeps the inflated defaults.
            if (bookmarkItem != null) {
                if (bookmarkItem.isFolder()) {
                    popupMenu.findItem(131078).setVisible(true);
                    popupMenu.findItem(131079).setVisible(true);
                    popupMenu.findItem(131076).setVisible(false);
                    popupMenu.findItem(131073).setVisible(false);
                    popupMenu.findItem(131074).setVisible(false);
                    popupMenu.findItem(131075).setVisible(false);
                    popupMenu.findItem(131077).setVisible(false);
                    popupMenu.findItem(131081).setVisible(false);
                }
                else {
                    popupMenu.findItem(131076).setVisible(true);
                    popupMenu.findItem(131078).setVisible(false);
                    popupMenu.findItem(131079).setVisible(false);
                    // Items 131073 and 131074 (the tip and warning actions) show only when a
                    // controller exists and reports multi-window enabled.
                    if (BrowserController.getInstance() != null && BrowserController.getInstance().isMultiWindowEnabled()) {
                        popupMenu.findItem(131073).setVisible(true);
                        popupMenu.findItem(131074).setVisible(true);
                    }
                    else {
                        popupMenu.findItem(131073).setVisible(false);
                        popupMenu.findItem(131074).setVisible(false);
                    }
                    popupMenu.findItem(131075).setVisible(true);
                    popupMenu.findItem(131077).setVisible(true);
                }
            }
        }
        else if (flag == 2) {
            popupMenu = this.menu;
            this.getContext();
            CardFactory.inflateMenu(KeyMappings.digitKeys, popupMenu);
            if (BrowserController.getInstance() != null && BrowserController.getInstance().isMultiWindowEnabled()) {
                popupMenu.findItem(196609).setVisible(true);
            }
            else {
                popupMenu.findItem(196609).setVisible(false);
            }
            popupMenu.findItem(196610).setVisible(true);
        }
        else {
            // The page menu hides items 65541 (clear-history dialog) and 65538 (export dialog)
            // only when both getFolders() and getBookmarks(null) return null.
            if (flag == 4097) {
                this.getContext();
                CardFactory.inflateMenu(KeyMappings.modifierKeys, popupMenu);
                BrowserBridge.getInstance().getBookmarkUtils();
                if (BrowserBridge.getInstance().getFolders() == null) {
                    BrowserBridge.getInstance().getBookmarkUtils();
                    // nothing to clear or export
                    if (BrowserBridge.getInstance().getBookmarks((BookmarkItem) null) == null) {
                        popupMenu.findItem(65541).setVisible(false);
                        popupMenu.findItem(65538).setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Shows the export dialog only when both the target directory url and the default name are
     * non-null; the positive button passes the EditText and url, not name, to
     * SaveBookmarkListener.
     */
    final void showExportDialog(String url, String name) {
        if (url != null && name != null) {
            Context context = this.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            View view = inflater.inflate(R.layout.bookmark_dialog_export, null);
            CardFactory.applyStyle(view, 10067);
            EditText edit = (EditText) view.findViewById(R.id.bookmark_dlg_exportname);
            edit.setTextColor(ResourceManager.getColor(63));
            edit.setText(name);
            TextView textView = (TextView) view.findViewById(R.id.file_name);
            textView.setText(ResourceManager.getInstance().getString(283));
            ResourceManager.getInstance();
            textView.setTextColor(ResourceManager.getColor(63));
            builder.setTitle(ResourceManager.getInstance().getString(269));
            builder.setIcon(ResourceManager.getInstance().getDrawable(10079));
            builder.setView(view);
            builder.setPositiveButton(ResourceManager.getInstance().getString(16), new SaveBookmarkListener(this, edit, url));
            builder.setNegativeButton(ResourceManager.getInstance().getString(15), new DismissListener());
            builder.show();
        }
    }

    /**
     * Same layout and prefill as createNewFolderDialog, but with title string 178, no icon and
     * RenameFolderListener on the positive button; showDialog(0) and the retry in renameFolder
     * open it.
     */
    final Dialog createRenameFolderDialog(Context ctx, String name) {
        Context context = ctx;
        LayoutInflater inflater = LayoutInflater.from(context);
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        View view = inflater.inflate(R.layout.bookmark_dialog_newfolder, null);
        CardFactory.applyStyle(view, 10067);
        TextView textView = (TextView) view.findViewById(R.id.bookmark_dlg_name);
        textView.setText(ResourceManager.getInstance().getString(500));
        ResourceManager.getInstance();
        textView.setTextColor(ResourceManager.getColor(63));
        EditText edit = (EditText) view.findViewById(R.id.bookmark_dlg_foldername);
        edit.setTextColor(ResourceManager.getColor(63));
        if (name != null) {
            edit.setText(name);
        }
        builder.setTitle(ResourceManager.getInstance().getString(178));
        builder.setView(view);
        builder.setPositiveButton(ResourceManager.getInstance().getString(16), new RenameFolderListener(this, edit));
        builder.setNegativeButton(ResourceManager.getInstance().getString(15), new DismissListener());
        return ((Dialog) builder);
    }

    /**
     * Renames currentBookmark after validation. Null input, or input blank after trimming, shows
     * toast 185 and reopens the rename dialog with the trimmed text. Valid input is written into
     * currentBookmark, which then goes to BrowserBridge.renameFolder. Results 0, 1 and 2 pick
     * toasts 367, 185 and 184, and the bookmark list reloads whatever the result.
     */
    final void renameFolder(String name) {
        Context context = this.getContext();
        boolean invalid;
        if (name == null) {
            Toast.makeText(context, ResourceManager.getInstance().getString(185), Toast.LENGTH_SHORT).show();
            invalid = true;
        } else {
            name = name.trim();
            if (name.length() == 0) {
                Toast.makeText(context, ResourceManager.getInstance().getString(185), Toast.LENGTH_SHORT).show();
                invalid = true;
            } else {
                invalid = false;
            }
        }
        if (invalid) {
            // let the user correct the name
            this.createRenameFolderDialog(context, name).show();
        } else {
            this.currentBookmark.setTitle(name);
            int result = BrowserBridge.getInstance().renameFolder(this.currentBookmark);
            if (result == 0) {
                Toast.makeText(context, ResourceManager.getInstance().getString(367), Toast.LENGTH_SHORT).show();
            } else if (1 == result) {
                Toast.makeText(context, ResourceManager.getInstance().getString(185), Toast.LENGTH_SHORT).show();
            } else if (2 == result) {
                Toast.makeText(context, ResourceManager.getInstance().getString(184), Toast.LENGTH_SHORT).show();
            }
            this.tabContainer.loadBookmarks();
        }
    }

    /**
     * Builds and shows a dialog by id: 0 renames a folder, 1 confirms with DeleteItemListener, 2
     * creates a folder, 3 confirms ClearHistoryListener, 4 confirms with DeleteBookmarkListener
     * under title 168. Ids 0, 1 and 4 read currentBookmark's title, so an item must be selected
     * first.
     */
    private void showDialog(int id) {
        Dialog dialog = null;
        AlertDialogBuilder builder;
		
		if(id == 0) {
			dialog = this.createRenameFolderDialog(this.getContext(), this.currentBookmark.getTitle());
        } else if(id == 1) {
            Context context = this.getContext();
            builder = new AlertDialogBuilder(context);
            dialog = builder;
            // The message is string 136, a space, the title and " ?"; with title "News" it ends in
            // "News ?".
            builder.setMessage(new StringBuilder(String.valueOf(ResourceManager.getInstance().getString(136))).append(" ").append(this.currentBookmark.getTitle()).append(" ?").toString());
            builder.setPositiveButton(ResourceManager.getInstance().getString(16), new DeleteItemListener(this));
            builder.setNegativeButton(ResourceManager.getInstance().getString(15), new DismissListener());
 
        } else if(id == 2) {
            dialog = this.createNewFolderDialog(this.getContext(), null);
        } else if(id == 3) {
            Context context = this.getContext();
            builder = new AlertDialogBuilder(context);
            dialog = builder;
            builder.setMessage(ResourceManager.getInstance().getString(134));
            builder.setPositiveButton(ResourceManager.getInstance().getString(16), new ClearHistoryListener(this));
            builder.setNegativeButton(ResourceManager.getInstance().getString(15), new DismissListener());
        } else if(id == 4) {
            Context context = this.getContext();
            builder = new AlertDialogBuilder(context);
            dialog = builder;
            builder.setTitle(ResourceManager.getInstance().getString(168));
            builder.setIcon(ResourceManager.getInstance().getDrawable(10079));
            builder.setMessage(new StringBuilder(String.valueOf(ResourceManager.getInstance().getString(138))).append(" ").append(this.currentBookmark.getTitle()).append(" ?").toString());
            builder.setPositiveButton(ResourceManager.getInstance().getString(16), new DeleteBookmarkListener(this));
            builder.setNegativeButton(ResourceManager.getInstance().getString(15), new DismissListener());
        }
		
        dialog.show();
        // the name dialogs need a delayed follow-up message
        if (id == 0 || id == 2) {
            this.handler.sendEmptyMessageDelayed(1, 300);
        }
    }

    /**
     * Order matters: tabContainer must exist before refreshTheme colors it, and the tab and
     * bookmark listeners are set before loadBookmarks fills the lists.
     */
    private void initViews() {
        this.tabContainer = new BookmarkTabContainer(this.getContext());
        this.addView(this.tabContainer);
        this.bookmarkStore = BrowserBridge.getInstance().getBookmarkUtils();
        ResourceManager resource = ResourceManager.getInstance();
        this.tabContainer.setOnTabChangedListener(this);
        this.refreshTheme();
        resource.registerListener(this);
        this.tabContainer.setBookmarkListener(this);
        this.tabContainer.loadBookmarks();
    }

    /**
     * Sends currentBookmark's url to callBack.showTip, with "wap:" in front when its url type is
     * 1; for example, type 1 and url "m.site/a" give "wap:m.site/a". Nothing happens without a
     * current item or a callback.
     */
    private void addToDesktop() {
            if(this.currentBookmark != null) {
				BookmarkItem localBookmarkItem = this.currentBookmark;	
				BookmarkActionHandler handler = this.callBack;
                if(handler != null) { 
					int i = localBookmarkItem.getUrlType();
					int url = 1; 
					if(url == i)
					{
					    this.callBack.showTip(new StringBuilder("wap:").append(this.currentBookmark.getUrl()).toString());
					}
					else
					{
					    this.callBack.showTip(this.currentBookmark.getUrl());
					}
				}
			}
	}

    /**
     * Forwards currentBookmark's url, title and url type to BrowserController.syncBookmark when a
     * controller exists; currentBookmark must be set.
     */
    private void syncBookmark() {
        if(BrowserController.getInstance() != null) {
            BrowserController.getInstance().syncBookmark(this.currentBookmark.getUrl(), this.currentBookmark.getTitle(), this.currentBookmark.getUrlType());
		}
	}

    @Override
    public final void refreshTheme() {
        ResourceManager.getInstance();
        this.tabContainer.setTabBGColor(ResourceManager.getColor(28));
        this.tabContainer.setSelectedIndex(this.tabContainer.getSelectedIndex());
    }

    @Override
    public final void onBarItemClick(int flag) {
        Point point = new Point(-1, -1);
        switch (flag) {
        case 0:
            MessageSender.handler.send(MessageCodes.ADD_BOOKMARK);
            return;
        case 1:
            this.showDialog(2);
            return;
        case 2:
            if (this.mainBar2 != null) {
                // The anchor is the button position shifted by the bar origin, plus 15 in x; for
                // example, an item at (40, 0) with origin (0, 700) gives (55, 700).
                point = this.mainBar2.getItemPosition(flag);
                Point offset = new Point();
                this.mainBar2.getOrigin(offset);
                point.offset(offset.x + 15, offset.y);
            }
            this.showBookmarkMenu(null, 0x1001, point);
            return;
        case 3:
            Context context = this.getContext();
            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            builder.setMessage(ResourceManager.getInstance().getString(135));
            builder.setPositiveButton(ResourceManager.getInstance().getString(16), new ClearBookmarksListener(this));
            builder.setNegativeButton(ResourceManager.getInstance().getString(15), new DismissListener());
            builder.show();
            return;
        case 4:
        case 5:
            if (this.callBack != null) {
                BookmarkActionHandler handler = this.callBack;
				handler.dismissDialog();
            }
            return;
        case 6:
            BrowserBridge.getInstance().getBookmarkUtils();
            BrowserBridge.getInstance();
            String bookmarkURL = BrowserBridge.getSyncUrl();
            BrowserController.handleMessage(MessageCodes.OPEN_PAGE, (Object) bookmarkURL);
            return;
        }
    }

    @Override
    public final void onBookmarkClick(BookmarkItem bookmarkItem) {
        if (BrowserController.getInstance() != null) {
            String url = bookmarkItem.getUrl();
            if (6 == bookmarkItem.getCategory()) {
                if (!BrowserController.isReadModeAvailable()) {
                    Toast.makeText(this.getContext(), ResourceManager.getInstance().getString(504), Toast.LENGTH_SHORT).show();
                    return;
                }
                url = new StringBuilder("ext:read_mode:").append(url).toString();
                if (BrowserBridge.getInstance() != null) {
                    BrowserBridge.getInstance();
                    BrowserBridge.markReadModeUsed();
                }
            }
            if (1 == bookmarkItem.getUrlType()) {
                url = new StringBuilder("wap:").append(url).toString();
 
            }
            if (this.callBack != null) {
                this.callBack.showMessage(url);
            }
        }
    }

    @Override
    public final void onBookmarkMove(BookmarkItem bookmarkItem, int flag, int offset) {
        this.currentBookmark = bookmarkItem;
        this.position = offset;
        if (!bookmarkItem.isFolder() || flag != 2) {
            showBookmarkMenu(bookmarkItem, flag, null);
        }
    }

    @Override
    public final void onBookmarkCheck(BookmarkItem item, boolean flag) {
        if (!flag) {
            BrowserBridge.getInstance().getBookmarkUtils();
            BookmarkUtils.removeNode(null, item);

			Context context = this.getContext();
            Toast.makeText(context, ResourceManager.getInstance().getString(126), Toast.LENGTH_SHORT).show();
        } else {
            String title = item.getTitle();
            String url = item.getUrl();
            int type = item.getUrlType();
            Context context = this.getContext();
            if (title == null) {
                Toast.makeText(context, ResourceManager.getInstance().getString(34), Toast.LENGTH_SHORT).show();
                return;
            }
            title = title.trim();
            if (title.length() == 0) {
                Toast.makeText(context, ResourceManager.getInstance().getString(34), Toast.LENGTH_SHORT).show();
                return;
            }
            if (url == null) {
                Toast.makeText(context, ResourceManager.getInstance().getString(35), Toast.LENGTH_SHORT).show();
                return;
            }
            url = url.trim();
            if (url.length() == 0) {
                Toast.makeText(context, ResourceManager.getInstance().getString(35), Toast.LENGTH_SHORT).show();
                return;
            }

            BookmarkItem localBookmarkItem = new BookmarkItem();
            localBookmarkItem.setTitle(title);
            localBookmarkItem.setUrl(url);
            localBookmarkItem.setUrlType(type);

            BrowserBridge.getInstance().getBookmarkUtils();
            int i = BookmarkUtils.findPosition(null, localBookmarkItem);
            switch (i) {
                case 0:
                    Toast.makeText(context, ResourceManager.getInstance().getString(365), Toast.LENGTH_SHORT).show();
                    return;
                case 1:
                    Toast.makeText(context, ResourceManager.getInstance().getString(34), Toast.LENGTH_SHORT).show();
                    return;
                case 2:
                    Toast.makeText(context, ResourceManager.getInstance().getString(35), Toast.LENGTH_SHORT).show();
                    return;
                case 3:
                    Context dialogContext = this.getContext();
                    AlertDialogBuilder builder = new AlertDialogBuilder(dialogContext);
                    builder.setMessage(ResourceManager.getInstance().getString(67));
                    builder.setPositiveButton(ResourceManager.getInstance().getString(16), new SaveToFolderListener(localBookmarkItem, dialogContext));
                    builder.setNegativeButton(ResourceManager.getInstance().getString(15), new DismissListener());
                    // Android calls the dismiss listener on any close, so RefreshOnDismissListener
                    // runs whichever button is pressed.
                    builder.setOnDismissListener(new RefreshOnDismissListener(this));
                    builder.show();
                    return;
            }
        }
    }

    /**
     * Reloads bookmarks and refreshes the lists; flag true also selects the first tab and scrolls
     * to the top. onDismiss passes false, so closing a popup does not change the tab, and the bar
     * state updates only when a bar is set.
     */
    public final void refresh(boolean flag) {
        if(this.tabContainer != null) {
            this.tabContainer.loadBookmarks();
            this.tabContainer.refreshLists();
            if(flag) {
                this.tabContainer.setSelectedIndex(0);
                this.tabContainer.scrollToTop();
			}
		}
        if(this.mainBar2 != null) {
            this.mainBar2.updateState();
		}
	}

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        Intent intent = null;
		switch(item.getItemId()) {
			case 65537: {
				// Starts the file chooser with request code 7, so the chosen file comes back
				// through the hosting Activity's result handling; getContext() must be an Activity
				// or the cast throws.
				intent = new Intent(this.getContext(), ActivityChooseFile.class);
            intent.putExtra("file_choose_state", 1);
            intent.putExtra("file_default_folder", StorageInfo.peekInstance().getFavoriteDir());
            intent.putExtra("title_res_id", 24);
            ((Activity) this.getContext()).startActivityForResult(intent, 7);
            StatsLogger.record("bh15");
				break;
			}
			
			case 65538:  {
			    // Exports into the favorites directory, with string 572 as the default file name.
			    this.showExportDialog(StorageInfo.peekInstance().getFavoriteDir(), ResourceManager.getInstance().getString(572));
            StatsLogger.record("bh16");
				break;
			}
			case 65539: {
			    MessageSender.handler.send(MessageCodes.ADD_BOOKMARK);
            StatsLogger.record("bh14");
				break;
			}
			case 65540: {
			    this.showDialog(2);
            StatsLogger.record("bh13");
				break;
			}
			case 65541: {
			    this.showDialog(3);
				break;
			}
			case 131073: {
			    this.addToDesktop();
            StatsLogger.record("bh03");
				break;
			}
			case 131074: {
			    if(this.currentBookmark != null && this.callBack != null) {
					BookmarkItem localBookmarkItem = this.currentBookmark;	
					BookmarkActionHandler bookmarkActionHandler = this.callBack;
					// Same "wap:" prefix rule as addToDesktop, but the url goes to showWarning.
					int wap = 1;
					if(wap == localBookmarkItem.getUrlType()) {
						bookmarkActionHandler.showWarning(new StringBuilder("wap:").append(this.currentBookmark.getUrl()).toString());
					} else {
						bookmarkActionHandler.showWarning(this.currentBookmark.getUrl());
					}
				}
            StatsLogger.record("bh04");
				break;
			}
			case 131075: {
			    // Sends the parent (folder) id, the id, then {title, url}, the order the receiver
			    // reads; needs currentBookmark.
			    MessageSender.handler.sendWithData(MessageCodes.EDIT_BOOKMARK, this.currentBookmark.getParentId(), this.currentBookmark.getId(), new String[] { this.currentBookmark.getTitle(), this.currentBookmark.getUrl()});
            StatsLogger.record("bh06");
				break;
			}
			  case 131076: {
			    StatsLogger.record("bh07");
            this.syncBookmark();
				break;
			}
			case 131077: {
			    this.showDialog(1);
				break;
			}
			case 131079: {
			    this.showDialog(4);
				break;
			}
			case 131078: {
			    this.showDialog(0);
            StatsLogger.record("bh06");
				break;
			}
			case 131081: {
			    // Requires a BrowserController instance and a selected currentBookmark.
			    BrowserController.getInstance().share(this.getContext(), this.currentBookmark.getUrl(), this.currentBookmark.getTitle());
            StatsLogger.record("bh08");
				break;
			}
			case 196609: {
			    // Same action as 131073, logged under a different tag.
			    this.addToDesktop();
            StatsLogger.record("bh09");
				break;
			}
			case 196610: {
			 StatsLogger.record("bh11");
            // Same sync as 131076, logged under a different tag.
            this.syncBookmark();
			    break;
			}
			case 196611: {
			    if(this.currentBookmark != null) {
                 // Removes the history entry by url and saves. The list reloads even when
                 // currentBookmark is null.
                 UserHistory.getInstance().removeUrl(this.currentBookmark.getUrl());
                 UserHistory.getInstance().save();
				}
            this.tabContainer.loadHistory();
            StatsLogger.record("bh10");
				break;
			}
			default: {
				break;
			}
		}
		
		return true;
	}

    @Override
    public final void onTabChanged(int index) {
        if(this.mainBar2 != null && this.tabContainer != null) {
            int i = this.tabContainer.getTabIdAt(index);
            if(i == 1) {
                this.mainBar2.setBookmarkBarState(1);
            }

            if(i == 2) {
                this.mainBar2.setBookmarkBarState(2);
            }
        }
    }

    public final void reloadBookmarks() {
        if(this.tabContainer != null) {
            this.tabContainer.loadBookmarks();
		}
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent key) {
        return this.tabContainer != null ? this.tabContainer.dispatchKeyEvent(key) : false;
	}
	
    /**
     * Refreshes the list views and reloads history but not bookmarks; refresh and reloadBookmarks
     * handle the bookmark side.
     */
    public final void updateTabs() {
        if(this.tabContainer != null) {
            this.tabContainer.refreshLists();
            // pages visited while the page was hidden
            this.tabContainer.loadHistory();
		}
    }

    @Override
    public final void onContainerTouch() {
    }

    /**
     * Requires setControlBar first, because mainBar2 is read with no fallback.
     */
    public final int getBarHeight() {
        return this.mainBar2.getHeight();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.refresh(false);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        return this.callBack != null ? this.callBack.onBackKey(keycode) : true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!this.initialized) {
            Record.register(this);
            this.initialized = true;
        }

        if (this.mainBar2 != null) {
            int measureSpec = MeasureSpec.makeMeasureSpec(this.controlBarHeight, 0x40000000);
            this.mainBar2.measure(widthMeasureSpec, measureSpec);
        }

        if (this.tabContainer != null) {
			int measureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - this.controlBarHeight, Integer.MIN_VALUE);
            this.tabContainer.measure(widthMeasureSpec, measureSpec);
        }
        this.setMeasuredDimension(this.getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec), this.getDefaultSize(this.getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(this.mainBar2 != null) {
            this.mainBar2.updateState();
		}
    }


    /**
     * Must be set before clicks, tips, warnings and back keys can reach the outside handler.
     */
    public void setCallBack(BookmarkActionHandler callBack) {
        this.callBack = callBack;
    }

    /**
     * bar must be non-null; this view becomes its item listener, so bar taps arrive in
     * onBarItemClick.
     */
    public void setControlBar(ViewMainBarMainPage bar) {
        this.mainBar2 = bar;
        this.mainBar2.setBookmarkBarItemClickListener(this);
    }
}
