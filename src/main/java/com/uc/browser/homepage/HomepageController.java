/*
 * Builds and edits the home page's grid of speed-dial widgets, its folders, the most-visited
 * folder and the content cards, driven by handler messages and by callbacks from the home page
 * views. handleMessage branches on message.what, and INIT_HOMEPAGE loads widget and card data,
 * creates WidgetCenter and the DragController, and fills both through setupWidgets. The drag
 * callbacks share sourceWidget, targetWidget, swapDone, coverActive and pendingTimer, and the
 * SWAP_WIDGETS and MOVE_OUT_OF_FOLDER branches act on that same state. Opening a folder parks the
 * home drop targets in savedWidgets, and resetDragState must later restore them. Card refreshes
 * pin a card and start a CardRequestThread, and onReport unpins it and posts CARD_UPDATED or
 * CARD_UPDATE_FAILED.
 */
package com.uc.browser.homepage;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.uc.browser.UCBrowser;
import com.uc.browser.homepage.view.AddWidgetCallback;
import com.uc.browser.homepage.view.AddWidgetLayout;
import com.uc.browser.homepage.view.AddWidgetListener;
import com.uc.browser.homepage.view.CardManagerLayout;
import com.uc.browser.homepage.view.FolderNameListener;
import com.uc.browser.homepage.view.FolderPanel;
import com.uc.browser.homepage.view.CardManagerListener;
import com.uc.browser.homepage.view.HomeWidget;
import com.uc.browser.homepage.view.ScrollTriggerView;
import com.uc.browser.homepage.view.WidgetCenter;
import com.uc.browser.init.ViewInitialLoading;
import com.uc.browser.tr.R;
import com.uc.view.drag.DragController;
import com.uc.view.drag.DragListener;
import com.uc.view.drag.DropTarget;

import java.util.ArrayList;
import java.util.Timer;

import unnamed.AlertDialogBuilder;
import unnamed.BannerMessage;
import unnamed.BaseHandler;
import unnamed.BitmapCache;
import unnamed.BookmarkItem;
import unnamed.Card;
import unnamed.CardItem;
import unnamed.CardList;
import unnamed.CardManager;
import unnamed.CardRequestThread;
import unnamed.FolderNode;
import unnamed.HashUtil;
import unnamed.HomeWidgetData;
import unnamed.LoadListener;
import unnamed.MessageCodes;
import unnamed.MessageSender;
import unnamed.MostVisitHost;
import unnamed.MostVisitLink;
import unnamed.MostVisitManager;
import unnamed.ReportListener;
import unnamed.ResourceManager;
import unnamed.SettingsManager;
import unnamed.StatsLogger;
import unnamed.StringUtils;
import unnamed.StringUtils2;
import unnamed.UsDataManager;

/**
 * Most callbacks here dereference widgetCenter, dragController or addWidgetButton, which stay null
 * until the INIT_HOMEPAGE branch of handleMessage creates them, so they rely on that message
 * having been handled first.
 */
public final class HomepageController extends BaseHandler implements HomeWidgetListener, HomePageListener, AddWidgetListener, CardManagerListener, FolderNameListener, AddWidgetCallback, DragListener, LoadListener, ReportListener {
	/**
	 * Holds at most one pending drag timer; each place that schedules a new one cancels the
	 * previous one first, while onDragEnd only drops the reference.
	 */
	private Timer pendingTimer = null;

	/**
	 * Singleton view hub obtained in INIT_HOMEPAGE; it owns the grid, the folder panel, the scroll
	 * triggers and the card area.
	 */
	WidgetCenter widgetCenter;
	/**
	 * Created once in INIT_HOMEPAGE; its drop target list is rebuilt by setupWidgets, swapped out
	 * by openFolder and restored by resetDragState.
	 */
	DragController dragController;

	// State trackers
	HomeWidget sourceWidget = null;
	/**
	 * Second widget of the pair passed to onWidgetMoved; SWAP_WIDGETS swaps it with sourceWidget,
	 * and onDragEnd resets it to state 1.
	 */
	private HomeWidget targetWidget = null;
	/**
	 * Widget whose deletion was requested in onWidgetSelected; the home-screen branch of
	 * deleteWidgetFromView sets it back to null.
	 */
	HomeWidget deleteWidget = null;
	/**
	 * Synthetic add-widget tile built in INIT_HOMEPAGE; updateAddButton shows it only while the
	 * home screen has fewer than 36 items.
	 */
	HomeWidget addWidgetButton = null;
	/**
	 * View of the most-visited folder, set by createWidget whenever it builds a widget for that
	 * folder; it is null while the folder is not shown on the home screen.
	 */
	private HomeWidget newFolderWidget = null;
	/**
	 * Home-screen drop targets parked while a folder panel is open; attachWidget and replaceWidget
	 * edit this list instead of the DragController during that time.
	 */
	private ArrayList savedWidgets = new ArrayList();
	/**
	 * Set once a swap has been applied in the current drag, so onWidgetAdded and onWidgetSwapped
	 * do nothing more until onWidgetMoved or onDragEnd clears it.
	 */
	private boolean swapDone = false;
	/**
	 * True while a dragged widget covers another one; onWidgetReplaced merges the two into a
	 * folder only when this is set.
	 */
	private boolean coverActive = false;
	/**
	 * Set by dropWidgetIntoFolder and cleared only by openFolder, so onWidgetDragged moves at most
	 * one widget out of the folder per opening.
	 */
	private boolean folderBusy = false;

	/**
	 * Data manager for widget items.
	 */
	HashUtil dataManager = null;

	// UI components
	private ViewInitialLoading loadingView;
	/**
	 * Inflated on first use by showAddWidgetLayout and reused afterwards.
	 */
	AddWidgetLayout addWidgetLayout;
	/**
	 * Created on first use by showCardManager and reused afterwards.
	 */
	CardManagerLayout cardManagerLayout;

	// Pending share state
	private int pageIndex = -1;
	/**
	 * URL of the bookmark last picked in the add-widget layout; launchShare swaps it in when the
	 * confirmed URL normalises to the same text.
	 */
	private String pendingUrl = null;
	/**
	 * Title paired with pendingUrl; onQueryChanged drops it once the edited text no longer
	 * matches.
	 */
	private String pendingTitle = null;

	/**
	 * Registers each message code that handleMessage branches on, plus CARDS_CHANGED.
	 */
	public HomepageController() {
		registerMessage(MessageCodes.SHOW_INIT_LOADING);
		registerMessage(MessageCodes.SHOW_EXIT_DIALOG);
		registerMessage(MessageCodes.INIT_LOADING_FINISHED);
		registerMessage(MessageCodes.INIT_LOADING_CANCELED);
		registerMessage(MessageCodes.INIT_HOMEPAGE);
		registerMessage(MessageCodes.IMPORT_MOST_VISITED);
		registerMessage(MessageCodes.SYNC_WIDGET_STORE);
		registerMessage(MessageCodes.SWAP_WIDGETS);
		registerMessage(MessageCodes.MOVE_OUT_OF_FOLDER);
		registerMessage(MessageCodes.ADD_WIDGET);
		registerMessage(MessageCodes.REFRESH_WIDGET_ICONS);
		registerMessage(MessageCodes.RECORD_VISIT);
		registerMessage(MessageCodes.CLEAR_MOST_VISITED);
		registerMessage(MessageCodes.EXIT_EDIT_MODE);
		registerMessage(MessageCodes.MOST_VISITED_SETTING_CHANGED);
		registerMessage(MessageCodes.RELOAD_WIDGETS);
		registerMessage(MessageCodes.REFRESH_BANNER);
		registerMessage(MessageCodes.REFRESH_CARDS);
		registerMessage(MessageCodes.RESET_CARDS);
		registerMessage(MessageCodes.UPDATE_CARDS);
		registerMessage(MessageCodes.CARDS_CHANGED);
		registerMessage(MessageCodes.CARD_UPDATED);
		registerMessage(MessageCodes.CARD_UPDATE_FAILED);
	}

	/**
	 * Every widget built here gets this controller as its widget callback and fresh click and
	 * long-click listeners; the show-in value is 1 for a folder panel item and 0 for the home
	 * grid.
	 */
	private HomeWidget createWidget(HomeWidgetData data, boolean insideFolder) {
		HomeWidget widget = new HomeWidget(context, data);
		if (insideFolder) {
			widget.setShowInWhere(1);
		} else {
			widget.setShowInWhere(0);
		}

		// A side effect that matters: building a widget for the most-visited folder, as
		// setupWidgets, showFolderWidget and importWidgets do, rebinds newFolderWidget to the new
		// view.
		if (HashUtil.isMostVisitedFolder(data)) {
			newFolderWidget = widget;
		}

		widget.setWidgetCallBack(this);
		widget.setOnClickListener(new WidgetClickListener(this));
		widget.setOnLongClickListener(new WidgetLongClickListener(this));

		return widget;
	}

	/**
	 * Handles a tap on a widget. An item held by dataManager is a home-screen item, and anything
	 * else belongs to the open folder panel. A home item tapped while a folder is shown switches
	 * the center to state 1 and focuses it. A folder with items opens, and an empty one only shows
	 * a toast. A panel item is focused inside the panel and the menu is dismissed.
	 */
	static void selectWidget(HomepageController controller, HomeWidget widget) {
		HomeWidgetData data = widget.getItem();
		if (data != null) {
			if (controller.dataManager.containsItem(data)) {
				if (controller.widgetCenter.isFolderShown()) {
					controller.widgetCenter.setState((byte) 1);
					controller.widgetCenter.setFocusWidget(widget);
				} else if (data instanceof FolderNode) {
					controller.widgetCenter.setFocusWidget(widget);
					FolderNode folder = (FolderNode) data;
					if (folder.getItemCount() > 0) {
						controller.openFolder(widget, folder);
					} else {
						Toast.makeText(context, ResourceManager.getInstance().getString(313), Toast.LENGTH_SHORT).show();
					}
				} else {
					controller.widgetCenter.setFocusWidget(widget);
				}
			} else {
				controller.widgetCenter.setFocusPanelWidget(widget);
				controller.widgetCenter.getWidgetView().dismissMenu();
			}
		}
	}

	/**
	 * Counterpart of resetDragState: while the panel is open the only drop targets are the center
	 * itself, one fresh widget per folder item and the two folder scroll triggers.
	 */
	private void openFolder(HomeWidget widget, FolderNode folder) {
		if (HashUtil.isMostVisitedFolder(folder)) {
			StatsLogger.log("h28");
		} else if (folder.isCustom()) {
			StatsLogger.log("h22");
		}

		// Park the home screen drop targets while the folder is open
		ArrayList targets = dragController.getDropTargets();
		// The current targets are copied into savedWidgets before the clear, so resetDragState can
		// register them again when the folder closes.
		for (int i = 0; i < targets.size(); i++) {
			savedWidgets.add(targets.get(i));
		}
		dragController.clearDropTargets();
		dragController.addDropTarget(widgetCenter);

		ArrayList items = folder.getItems();
		FolderPanel panel = getFolderPanel();
		panel.resetWidgets();
		panel.setFolderItem(folder);
		// Panel widgets are rebuilt from the folder's items on every opening, after resetWidgets
		// has emptied the panel.
		for (int i = 0; i < items.size(); i++) {
			HomeWidget itemWidget = createWidget((HomeWidgetData) items.get(i), true);
			itemWidget.applyPadding();
			panel.addWidget(itemWidget);
			dragController.addDropTarget(itemWidget);
		}

		dragController.addDropTarget(widgetCenter.getFolderUpTrigger());
		dragController.addDropTarget(widgetCenter.getFolderBottomTrigger());
		widgetCenter.showFolder(widget);
		folderBusy = false;
	}

	/**
	 * Handles a widget click. An item not held by dataManager is a folder item: an open folder is
	 * closed, the click is logged by folder kind and the URL is opened. A home item clicked while
	 * a folder is shown only closes the folder. A home folder opens, or shows a toast if it is
	 * empty, and any other home item opens its URL. h21 is logged for every non-null item.
	 */
	static void openWidget(HomepageController controller, HomeWidget widget) {
		HomeWidgetData data = widget.getItem();
		if (data != null) {
			if (!controller.dataManager.containsItem(data)) {
				if (controller.widgetCenter.isFolderShown()) {
					controller.resetDragState();
				}
				FolderNode folder = controller.getFolderPanel().getFolderItem();
				if (HashUtil.isMostVisitedFolder(folder)) {
					StatsLogger.log("h29");
				} else if (folder.isCustom()) {
					StatsLogger.log("h23");
				}
				controller.widgetCenter.setIsConnecting(true);
				sendWidgetEvent(data);
			} else if (controller.widgetCenter.isFolderShown()) {
				controller.resetDragState();
			} else if (data instanceof FolderNode) {
				FolderNode folder = (FolderNode) data;
				if (folder.getItemCount() > 0) {
					controller.openFolder(widget, folder);
				} else {
					Toast.makeText(context, ResourceManager.getInstance().getString(313), Toast.LENGTH_SHORT).show();
				}
			} else {
				controller.widgetCenter.setIsConnecting(true);
				sendWidgetEvent(data);
			}
			StatsLogger.log("h21");
		}
	}

	/**
	 * Announces ADD_WIDGET_SHOWN, inflates the add-widget layout only the first time and wires
	 * this controller as its listener, then fades the layout in.
	 */
	static void showAddWidgetLayout(HomepageController controller) {
		StatsLogger.log("h32");
		MessageSender sender = messageSender;
		MessageSender.sendAsync(MessageCodes.ADD_WIDGET_SHOWN);
		if (controller.addWidgetLayout == null) {
			controller.addWidgetLayout = (AddWidgetLayout) LayoutInflater.from(context).inflate(R.layout.mynavi_edit, null);
			controller.addWidgetLayout.setAddWidgetLayoutListener(controller);
		}
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in_settingview);
		viewManager.showView(controller.addWidgetLayout, anim);
	}

	/**
	 * Starts dragging widget. When a folder is shown and the widget is not one of its items, the
	 * center switches to state 1 and the widget is focused on the home grid; folder items are
	 * focused in the panel instead. If the folder item is null, inFolder stays false and the
	 * center state is left alone. The widget goes to state 5 before the drag starts and to state 2
	 * after.
	 */
	static void startDrag(HomepageController controller, HomeWidget widget) {
		controller.sourceWidget = widget;
		controller.sourceWidget.setState(5);
		boolean inFolder = false;
		if (controller.widgetCenter.isFolderShown()) {
			FolderNode folder = controller.getFolderPanel().getFolderItem();
			if (folder != null) {
				if (folder.indexOfNode(30, widget.getItem()) < 0) {
					controller.widgetCenter.setState((byte) 1);
				} else {
					inFolder = true;
				}
			}
		}
		if (inFolder) {
			controller.widgetCenter.setFocusPanelWidget(controller.sourceWidget);
		} else {
			controller.widgetCenter.setFocusWidget(controller.sourceWidget);
		}
		controller.dragController.startDrag(widget, controller.widgetCenter, widget, DragController.DRAG_ACTION_MOVE);
		controller.sourceWidget.setState(2);
	}

	/**
	 * Ends startup: resets cards, asks UPDATE_CARDS for mode 1 so dispatchCards picks cards with
	 * no interval or no playable row, announces the end of startup, then hands the home items to
	 * WidgetDataStore and only at the end attaches this controller as the data listener.
	 */
	static void finishStartup(HomepageController controller) {
		MessageSender sender = messageSender;
		MessageSender.send(MessageCodes.RESET_CARDS);
		MessageSender.sendWithArgs(MessageCodes.UPDATE_CARDS, 0, 0, new Integer(1));
		MessageSender.send(MessageCodes.HOMEPAGE_STARTUP_FINISHED);
		WidgetDataStore.getInstance().setListener(new SyncCallback());
		WidgetDataStore.getInstance().setItems(controller.dataManager.getItems());
		// Called only for its side effect of creating the folder panel and attaching this
		// controller as its listener.
		controller.getFolderPanel();
		controller.dataManager.setListener(controller);
	}

	/**
	 * INVISIBLE hides the add tile while keeping its slot in the grid; onScrollChanged makes it
	 * visible again on leaving edit mode. The center goes to state 3 when a folder is open and to
	 * state 1 otherwise.
	 */
	static void enterEditMode(HomepageController controller) {
		controller.addWidgetButton.setVisibility(View.INVISIBLE);
		MessageSender sender = messageSender;
		MessageSender.sendWithObject(MessageCodes.EDIT_MODE_ENTERED, null);
		controller.widgetCenter.showDoneButton();
		if (controller.widgetCenter.isFolderShown()) {
			controller.widgetCenter.setState((byte) 3);
		} else {
			controller.widgetCenter.setState((byte) 1);
		}
	}

	/**
	 * Returns both drag widgets to state 1 and clears every per-drag field, so the next
	 * onWidgetMoved starts from a clean state; the covered mark is cleared only when there was a
	 * target.
	 */
	@Override
	public final void onDragEnd() {
		if (sourceWidget != null) {
			sourceWidget.setState(1);
		}
		if (targetWidget != null) {
			targetWidget.setState(1);
			widgetCenter.getWidgetView().clearCoveredWidget();
		}
		widgetCenter.refreshTriggers();
		swapDone = false;
		coverActive = false;
		pendingTimer = null;
		sourceWidget = null;
		targetWidget = null;
	}

	/**
	 * For direction 0, results 1 and 3 both leave edit mode: the add tile returns,
	 * EDIT_MODE_EXITED goes out, the done button hides and both the widget data and the visit
	 * history are saved. Result 3 also closes the folder first, and result 2 only closes it. Every
	 * direction-0 result then refreshes the add tile and dismisses the menu. Direction 1 reacts
	 * only to result 3, by closing the folder and updating the top bar; any other pair is ignored.
	 */
	@Override
	public final void onScrollChanged(byte result, byte direction) {
		if (direction == 0) {
			if (result == 1) {
				addWidgetButton.setVisibility(View.VISIBLE);

				MessageSender sender = messageSender;
				MessageSender.sendWithObject(MessageCodes.EDIT_MODE_EXITED, null);

				widgetCenter.hideDoneButton();
				dataManager.save();
				dataManager.getMostVisitManager().save();
			} else if (result == 3) {
				resetDragState();
				addWidgetButton.setVisibility(View.VISIBLE);

				MessageSender sender = messageSender;
				MessageSender.sendWithObject(MessageCodes.EDIT_MODE_EXITED, null);

				widgetCenter.hideDoneButton();
				dataManager.save();
				dataManager.getMostVisitManager().save();
			} else if (result == 2) {
				resetDragState();
			}
			updateAddButton();
			widgetCenter.getWidgetView().dismissMenu();
		} else if (direction == 1 && result == 3) {
			resetDragState();
			widgetCenter.updateTopBarButtons();
		}
	}

	/**
	 * Action 1 is handled as a cancel, and INIT_LOADING_CANCELED hides the loading view and then
	 * exits the browser.
	 */
	@Override
	public final void onLoadEvent(int action) {
		if (action == 1) {
			MessageSender sender = messageSender;
			MessageSender.send(MessageCodes.INIT_LOADING_CANCELED);
		}
	}

	@Override
	public final void onReport(int event, Object data) {
		if (event == 1) {
			MessageSender sender = messageSender;
			MessageSender.send(MessageCodes.INIT_LOADING_CANCELED);
		} else if (event == 2) {
			// A payload that is not an array, or that has fewer than three entries, is dropped
			// without unpinning the card.
			if (data != null && data instanceof Object[]) {
				Object[] values = (Object[]) data;
				if (values.length > 2) {
					// The payload is {card id, etag, body} (CardRequestThread). The id must be
					// numeric, or parseInt throws NumberFormatException.
					String id = (String) values[0];
					String title = (String) values[1];
					String url = (String) values[2];
					if (id != null) {
						int cardId = Integer.parseInt(id);
						Card card = CardManager.getInstance().findCard(cardId);
						if (card != null) {
							// Unpin before applying the response so the card can be requested
							// again even when applyResponse reports no change; then the view
							// redraws the card's refresh state either way.
							card.setPinned(false);
							CardManager.getInstance();

							// A true result saves the card list and posts CARD_UPDATED, which
							// redraws the card through updateCardItem; false posts
							// CARD_UPDATE_FAILED, which goes to insertCardItem.
							boolean flag = CardManager.applyResponse(card, title, url);
							if (flag) {
								CardManager.getInstance().save();

								MessageSender sender = messageSender;
								MessageSender.sendWithArgs(MessageCodes.CARD_UPDATED, 0, 0, card);
							} else {
								MessageSender.sendWithArgs(MessageCodes.CARD_UPDATE_FAILED, 0, 0, card);
							}
						}
					}
				}
			}
		} else if (event == 3 && data != null && data instanceof String) {
			// The string must be a numeric card id; the card is unpinned so a later dispatchCards
			// can ask for it again.
			int cardId = Integer.parseInt((String) data);
			Card card = CardManager.getInstance().findCard(cardId);
			if (card != null) {
				card.setPinned(false);

				MessageSender sender = messageSender;
				MessageSender.sendWithArgs(MessageCodes.CARD_UPDATE_FAILED, 0, 0, card);
			}
		}
	}

	@Override
	public final void handleMessage(Message message) {
		// dataManager is taken again from the HashUtil singleton on every message, so every branch
		// below sees the current instance even before INIT_HOMEPAGE.
		super.handleMessage(message);

		dataManager = HashUtil.getInstance();

		// The loading view is built only if none exists; hideLoading nulls it, so each new showing
		// gets a fresh view. This controller is passed to requestUrls as its listener.
		if (message.what == MessageCodes.SHOW_INIT_LOADING) {
			if (loadingView == null) {
				loadingView = new ViewInitialLoading(context, this);
			}
			showView(loadingView);
			loadingView.startAnimation();

			UsDataManager.getInstance().resetFlag = 2;
			UsDataManager.getInstance().requestUrls(true, false, this);
		} else if (message.what == MessageCodes.SHOW_EXIT_DIALOG) {
			AlertDialogBuilder dialog = new AlertDialogBuilder(context);
			dialog.setTitle(ResourceManager.getInstance().getString(288));
			dialog.setMessage(ResourceManager.getInstance().getString(287));
			dialog.setPositiveButton(ResourceManager.getInstance().getString(16), new ExitConfirmListener());
			dialog.setNegativeButton(ResourceManager.getInstance().getString(15), new ExitCancelListener());
			dialog.show();
		} else if (message.what == MessageCodes.INIT_LOADING_CANCELED) {
			hideLoading();

			MessageSender sender = messageSender;
			MessageSender.send(MessageCodes.EXIT_BROWSER);
		} else if (message.what == MessageCodes.INIT_LOADING_FINISHED) {
			hideLoading();
		} else if (message.what == MessageCodes.INIT_HOMEPAGE) {
			dataManager = HashUtil.getInstance();
			dataManager.load();

			CardManager.getInstance().load();

			widgetCenter = WidgetCenter.getInstance(context);
			widgetCenter.createWidgetView();
			widgetCenter.setWidgetCenterCallBack(this);
			widgetCenter.setOnCardListener(this);

			dragController = new DragController(context);
			dragController.setDragListener(this);

			widgetCenter.setDragController(dragController);

			// The add tile is a plain HomeWidget on synthetic data with its own click listener; it
			// does not go through createWidget and is never registered as a drop target.
			HomeWidgetData addData = new HomeWidgetData("", "ext:addwidget", "path:addwidget");
			addData.addFlag(0x420);
			addWidgetButton = new HomeWidget(context, addData);
			addWidgetButton.setOnClickListener(new AddButtonClickListener(this));

			setupWidgets();
			refreshBanner();
			refreshPromotions();

			widgetCenter.setSpeedDialVisibility(true);

			MessageSender sender = messageSender;
			MessageSender.send(MessageCodes.HOMEPAGE_READY);
			MessageSender.send(MessageCodes.IMPORT_MOST_VISITED);

			// Startup time is the wall-clock difference from UCBrowser.startTime, for example
			// 12500 - 10000 = 2500 ms, and it is stored in the settings.
			UCBrowser.startupDuration = System.currentTimeMillis() - UCBrowser.startTime;
			SettingsManager.getInstance().setStartupTime(UCBrowser.startupDuration);

			Handler handler = new Handler();
			handler.postDelayed(new StartupRunnable(this), 500L);
		} else if (message.what == MessageCodes.SWAP_WIDGETS) {
			// Both widgets must still be set, since onDragEnd clears them; swapDone then stops
			// onWidgetAdded and onWidgetSwapped from acting again in this drag.
			if (sourceWidget != null && targetWidget != null) {
				swapWidgets(sourceWidget, targetWidget);
				swapDone = true;
				if (pendingTimer != null) {
					pendingTimer.cancel();
				}
			}
		} else if (message.what == MessageCodes.MOVE_OUT_OF_FOLDER) {
			// sourceWidget here is the widget that onWidgetExpanded recorded.
			if (sourceWidget != null) {
				dropWidgetIntoFolder(sourceWidget);
				if (pendingTimer != null) {
					pendingTimer.cancel();
				}
			}
		} else if (message.what == MessageCodes.ADD_WIDGET) {
			// Adds a bookmark to the home grid. At 36 or more items a toast refuses it, and
			// nothing happens while the widget view is not built. A URL found by findItem in mode
			// 1 gives a toast instead of a duplicate. An empty title is derived from the URL and
			// the item is flagged 0x08. The icon key is used only if the bitmap is cached or loads
			// from disk; otherwise flag 0x14 is set.
			BookmarkItem item = (BookmarkItem) message.obj;
			if (item != null) {
				String url = item.getUrl();
				String title = item.getTitle();
				if (dataManager.getItemCount() >= 36) {
					Toast.makeText(context, ResourceManager.getInstance().getString(315), Toast.LENGTH_SHORT).show();
				} else if (widgetCenter != null && widgetCenter.getWidgetView() != null) {
					HomeWidgetData existing = dataManager.findItem(url, 1);
					if (existing == null) {
						// Not existing in data - add it
						boolean isSpecial = StringUtils.isEmpty(title);
						String widgetTitle = title;
						if (isSpecial) {
							widgetTitle = com.uc.bordcast.CardFactory.getTitleFromUrl(url);
						}

						HomeWidgetData newData = new HomeWidgetData(widgetTitle, url);
						String iconKey = HashUtil.toIconKey(com.uc.bordcast.CardFactory.getDomain(url));
						// Because of the short-circuit, the disk is read only when the in-memory
						// cache misses.
						if (BitmapCache.getInstance().contains(iconKey) || BitmapCache.getInstance().loadFromDisk(iconKey)) {
							newData.setIconKey(iconKey);
						} else {
							newData.addFlag(0x14);
						}

						if (isSpecial) {
							newData.addFlag(0x08);
						}

						HomeWidget newWidget = createWidget(newData, false);
						attachWidget(newWidget);
						newWidget.applyPadding();

						WidgetDataStore.getInstance().addWidget(newData);

						// The confirmation toast is skipped only when the menu is visible and the
						// current page is blank.
						if (!com.uc.browser.BrowserController.getInstance().isMenuVisible() || !com.uc.browser.BrowserController.getInstance().isCurrentBlankPage()) {
							Toast.makeText(context, ResourceManager.getInstance().getString(308), Toast.LENGTH_LONG).show();
						}

						StatsLogger.log("h33");
						dataManager.save();
					} else {
						Toast.makeText(context, ResourceManager.getInstance().getString(318), Toast.LENGTH_LONG).show();
					}
				}
			}
		} else if (message.what == MessageCodes.IMPORT_MOST_VISITED) {
			importWidgets();
		} else if (message.what == MessageCodes.SYNC_WIDGET_STORE) {
			WidgetDataStore.getInstance().setItems(dataManager.getItems());
		} else if (message.what == MessageCodes.REFRESH_WIDGET_ICONS) {
			if (widgetCenter != null) {
				widgetCenter.getWidgetView().refreshIcons();
			}
		} else if (message.what == MessageCodes.RECORD_VISIT) {
			if (message.obj != null) {
				// The payload is {url, title, visit count}, and index 2 must parse as an integer
				// or valueOf throws.
				String[] strArr = (String[]) message.obj;
				String title = strArr[1];
				String url = strArr[0];
				int visitCount = Integer.valueOf(strArr[2]);

				if (!TextUtils.isEmpty(url) && StringUtils.isValidTitle(title)) {
					dataManager.updateTitle(url, title);
					// A visit may be recorded before INIT_HOMEPAGE has built the page.
					if (widgetCenter != null)
						widgetCenter.getWidgetView().refreshTitles();
				}

				// Only real page visits count toward most-visited: empty URLs, ext: URLs and
				// internal URLs are skipped, as is every visit while no most-visited folder
				// exists.
				if (!TextUtils.isEmpty(url) && !url.startsWith("ext:") 
						&& !com.uc.bordcast.CardFactory.isInternalUrl(url)
						&& dataManager.getMostVisitedFolder() != null) {
					MostVisitManager visitManager = dataManager.getMostVisitManager();
					int rank = visitManager.recordVisit(title, url, visitCount);
					int folderCount = dataManager.getMostVisitedFolder().getItemCount();
					HomeWidgetData visited = visitManager.getItemByUrl(url);
					if (visited != null) {
						String host = com.uc.bordcast.CardFactory.getHost(visited.getUrl());
						HomeWidgetData folderItem = dataManager.getMostVisitedFolder().findByHost(host);
						HomeWidgetData lastItem;
						MostVisitLink link;

						// A host not yet in the folder enters only with a rank below 12. Below 12
						// items it is appended, saved and pushed to WidgetDataStore. At 12 items,
						// the entry at index 12 of the visit manager is looked up, and the folder
						// item sharing its host is replaced by the visited one; for example, rank
						// 4 with a full folder replaces it, and rank 12 or more changes nothing.
						if (folderItem == null) {
							if (rank < 12) {
								if (folderCount < 12) {
									dataManager.getMostVisitedFolder().addItem(visited);
									dataManager.save();
									WidgetDataStore.getInstance().addWidget(visited);
								} else if (folderCount >= 12) {
									lastItem = visitManager.getItem(12);
									if (lastItem != null) {
										host = com.uc.bordcast.CardFactory.getHost(lastItem.getUrl());
										lastItem = dataManager.getMostVisitedFolder().findByHost(host);
										if (lastItem != null) {
											dataManager.getMostVisitedFolder().replaceItem(lastItem, visited);
											dataManager.save();
										}
									}
								}
							}
						} else {
							// A host already in the folder gets the title and URL of its first
							// link, when the host has one.
							MostVisitHost visitHost = visitManager.findHost(host);
							if (visitHost != null) {
								link = visitHost.getLink(0);
							} else {
								link = null;
							}

							if (link != null) {
								folderItem.setTitle(link.getTitle());
								folderItem.setUrl(link.getUrl());
							}
						}

						// An existing folder view only redraws its icon; otherwise
						// showFolderWidget(true) creates it after the last home item, once the
						// grid exists.
						if (newFolderWidget != null) {
							newFolderWidget.updateIcon();
						} else if (widgetCenter != null) {
							showFolderWidget(true);
						}
					}
				}
			}
		} else if (message.what == MessageCodes.CLEAR_MOST_VISITED) {
			// The folder model is kept and only emptied, so its widget is removed with persist
			// false, which touches only the view and the drop targets.
			dataManager.getMostVisitManager().clear();
			FolderNode folder = dataManager.getMostVisitedFolder();
			if (folder != null) {
				folder.clear();
				if (newFolderWidget != null) {
					// an open folder panel would take the removal: it is closed first
					if (widgetCenter.isFolderShown()) {
						resetDragState();
					}
					removeWidget(newFolderWidget, false);
					newFolderWidget = null;
				}
				dataManager.save();
			}
		} else if (message.what == MessageCodes.EXIT_EDIT_MODE) {
			// A running drag is cancelled before the edit state is left, so no drop lands after
			// the state change.
			if (widgetCenter != null && widgetCenter.isEditState()) {
				if (dragController != null) {
					dragController.cancelDrag();
				}
				exitEditMode();
			}
		} else if (message.what == MessageCodes.MOST_VISITED_SETTING_CHANGED) {
			// When enabled, showFolderWidget adds the folder view unless it already exists or the
			// folder is empty; when disabled, only the view is removed and the folder data stays.
			dataManager.refreshMostVisited();
			if (SettingsManager.getInstance().isMostVisitedEnabled()) {
				showFolderWidget(true);
			} else if (newFolderWidget != null) {
				removeWidget(newFolderWidget, false);
				newFolderWidget = null;
			}
		} else if (message.what == MessageCodes.RELOAD_WIDGETS) {
			// Skipped in edit state. Closing an open folder empties savedWidgets and leaves the
			// panel; clearDropTargets then drops every target, because setupWidgets registers the
			// rebuilt widgets and triggers again.
			if (widgetCenter != null && !widgetCenter.isEditState()) {
				if (widgetCenter.isFolderShown()) {
					resetDragState();
				}
				widgetCenter.getWidgetView().removeAllWidgets();
				dragController.clearDropTargets();
				setupWidgets();
			}
		} else if (message.what == MessageCodes.REFRESH_BANNER) {
			refreshBanner();
		} else if (message.what == MessageCodes.REFRESH_CARDS) {
			// Mode 2 asks for every shown card whose refresh interval has elapsed or whose
			// interval is 0.
			refreshPromotions();
			dispatchCards(2);
			updateWidgetCenter();
		} else if (message.what == MessageCodes.RESET_CARDS) {
			// Each card in the reset list is redrawn, then the speed-dial visibility is refreshed.
			CardManager.getInstance().resetCards();
			ArrayList cards = CardManager.getInstance().getCards();

			for (int i = 0; i < cards.size(); i++) {
				widgetCenter.refreshCardItem((Card) cards.get(i));
			}
			updateWidgetCenter();
		} else if (message.what == MessageCodes.UPDATE_CARDS) {
			// The Integer payload is the dispatchCards mode: 0, 1 or 2.
			if (message.obj != null && message.obj instanceof Integer) {
				dispatchCards(((Integer) message.obj).intValue());
			}
		} else if (message.what == MessageCodes.CARD_UPDATED) {
			if (message.obj != null && message.obj instanceof Card) {
				Card card = (Card) message.obj;
				widgetCenter.updateCardItem(card);
			}
		} else if (message.what == MessageCodes.CARD_UPDATE_FAILED) {
			if (message.obj != null && message.obj instanceof Card) {
				Card card = (Card) message.obj;
				widgetCenter.insertCardItem(card);
			}
		}
	}

	@Override
	public final void onFolderNameChanged(FolderPanel folderPanel, String newTitle) {
		// Empty titles are ignored, as is any rename while no folder widget is pending; the new
		// title is saved and then shown on the folder tile.
		if (folderPanel != null && !TextUtils.isEmpty(newTitle) && widgetCenter.getPendingWidget() != null) {
			FolderNode folder = folderPanel.getFolderItem();
			if (folder != null) {
				folder.setTitle(newTitle);

				StatsLogger.log("h36");

				dataManager.save();
				widgetCenter.getPendingWidget().updateTitle();
			}
		}
	}

	@Override
	public final void onWidgetAdded(HomeWidget widget) {
		// Runs when a dragged widget hovers another one on the home grid before any swap. The
		// pending swap timer is cancelled so the hover wins, and coverActive lets onWidgetReplaced
		// merge the pair. Folder panels never cover.
		if (!swapDone && !widgetCenter.isFolderShown()) {
			if (pendingTimer != null) {
				pendingTimer.cancel();
			}

			coverActive = true;
			widget.setState(4);

			widgetCenter.getWidgetView().setCoveredWidget(widget);
		}
	}

	@Override
	public final void onWidgetReplaced(HomeWidget srcWidget, HomeWidget dstWidget) {
		if (pendingTimer != null) {
			pendingTimer.cancel();
		}

		// Merges only after a cover. An item dropped on a folder joins it while the folder has
		// fewer than 12 items, so an 11-item folder takes a 12th and a 12-item folder shows a
		// toast. Two items make a new folder holding source then target. A folder dropped onto
		// anything is not merged.
		if (coverActive) {
			StatsLogger.log("h35");
			HomeWidgetData srcData = srcWidget.getItem();
			HomeWidgetData dstData = dstWidget.getItem();
			boolean srcIsFolder = srcWidget.isFolder();
			boolean dstIsFolder = dstWidget.isFolder();

			if (!srcIsFolder && dstIsFolder) {
				FolderNode folder = (FolderNode) dstData;
				if (folder.getItemCount() < 12) {
					folder.addItem(srcData);
					removeWidget(srcWidget, true);
					dstWidget.updateIcon();
					widgetCenter.setFocusWidget(dstWidget);
				} else {
					Toast.makeText(context, ResourceManager.getInstance().getString(314), Toast.LENGTH_SHORT).show();
				}
			} else if (!srcIsFolder && !dstIsFolder) {
				StatsLogger.log("h34");

				FolderNode newFolder = new FolderNode(ResourceManager.getInstance().getString(309), "");
				newFolder.addItem(srcData);
				newFolder.addItem(dstData);

				HomeWidget folderWidget = createWidget(newFolder, false);
				folderWidget.applyPadding();
				folderWidget.setState(1);

				// The source is removed with persist true, so dataManager drops its item; then the
				// target's slot and data entry are handed to the new folder.
				removeWidget(srcWidget, true);
				replaceWidget(dstWidget, folderWidget);
				widgetCenter.setFocusWidget(folderWidget);
			}
		}

		// Both widgets go back to state 1 and the cover mark is cleared, whether or not a merge
		// happened.
		srcWidget.setState(1);
		dstWidget.setState(1);
		widgetCenter.getWidgetView().clearCoveredWidget();
	}

	@Override
	public final void onWidgetExpanded(HomeWidget widget, boolean state) {
		// Expanding records the widget as sourceWidget and replaces any pending timer with a 500
		// ms FolderLeaveTimerTask; collapsing only cancels the pending timer.
		if (state) {
			sourceWidget = widget;
			if (pendingTimer != null) {
				pendingTimer.cancel();
			}
			pendingTimer = new Timer();
			pendingTimer.schedule(new FolderLeaveTimerTask(), 500L);
		} else if (pendingTimer != null) {
			pendingTimer.cancel();
		}
	}

	@Override
	public final void onScrollTrigger(ScrollTriggerView view) {
		// Each trigger scrolls by 12: negative for up, positive for down, on the home grid or in
		// the folder panel.
		if (view == widgetCenter.getUpTrigger()) {
			widgetCenter.scrollWidgetBy(-12);
		} else if (view == widgetCenter.getDownTrigger()) {
			widgetCenter.scrollWidgetBy(12);
		} else if (view == widgetCenter.getFolderUpTrigger()) {
			getFolderPanel().scrollBy(-12);
		} else if (view == widgetCenter.getFolderBottomTrigger()) {
			getFolderPanel().scrollBy(12);
		}
	}

	@Override
	public final void onAddClick(BannerMessage banner) {
		// While a folder is shown, the banner tap only closes it; otherwise the banner link opens
		// when it has one.
		if (widgetCenter.isFolderShown()) {
			resetDragState();
		} else {
			if (banner != null && !TextUtils.isEmpty(banner.getLinkUrl())) {
				StatsLogger.log("leftnavi_banner");
				MessageSender sender = messageSender;
				MessageSender.sendWithArgs(MessageCodes.OPEN_URL, -1, -1, banner.getLinkUrl());
			}
		}
	}

	@Override
	public final void onCardsChanged(Card card) {
		closeCard(card);
	}

	@Override
	public final void onCardEvent(Card card, CardItem cardItem, String url) {
		// With a folder shown, the tap only closes it. Otherwise edit mode is left, a non-empty
		// URL is opened and the card is unlocked through closeCard; the log tag is cc followed by
		// the card id.
		if (widgetCenter.isFolderShown()) {
			resetDragState();
		} else {
			if (card != null && cardItem != null) {
				if (isEditing()) {
					exitEditMode();
				}

				if (!TextUtils.isEmpty(url)) {
					MessageSender sender = messageSender;
					MessageSender.sendWithArgs(MessageCodes.OPEN_URL, -1, -1, url);
				}

				closeCard(card);

				StatsLogger.log("cc" + card.getId());
			}
		}
	}

	@Override
	public final void onCardPinned(Card card, String url) {
		// Like onCardEvent, except that the card may be null; closeCard ignores null and the log
		// is skipped for it.
		if (widgetCenter.isFolderShown()) {
			resetDragState();
		} else {
			if (!TextUtils.isEmpty(url)) {
				if (isEditing()) {
					exitEditMode();
				}

				MessageSender sender = messageSender;
				MessageSender.sendWithArgs(MessageCodes.OPEN_URL, -1, -1, url);
			}

			closeCard(card);

			if (card != null) {
				StatsLogger.log("cc" + card.getId());
			}
		}
	}

	@Override
	public final void onWidgetSelected(BookmarkItem item) {
		// A bookmark without a URL leaves the previous pending URL, title and page index in place.
		if (item.getUrl() != null) {
			pendingUrl = item.getUrl();
			pendingTitle = item.getTitle();
			pageIndex = item.getPageIndex();
		}
	}

	/**
	 * The title chosen from history is dropped once the URL text no longer equals that history
	 * URL as the field shows it.
	 */
	@Override
	public final void onQueryChanged(CharSequence text) {
		// pendingUrl and pageIndex remain, so launchShare still rewrites the URL while sending a
		// null title.
		if (text == null || StringUtils2.isEmpty(pendingUrl)
				|| !StringUtils.toDisplayUrl(pendingUrl).equals(text.toString())) {
			pendingTitle = null;
		}
	}

	@Override
	public final void onUrlConfirmed(String url) {
		launchShare(url);
	}

	@Override
	public final void onSelectionConfirmed(boolean[] selected) {
		// The card manager fades out and a toast is shown even when no selection array arrives.
		if (cardManagerLayout != null) {
			Animation fadeOut = AnimationUtils.loadAnimation(com.uc.browser.BrowserController.getInstance().getContext(), R.anim.fade_out_settingview);
			viewManager.hideView(cardManagerLayout, fadeOut, new CardManagerHideListener(this));
		}

		Toast.makeText(context, ResourceManager.getInstance().getString(304), Toast.LENGTH_SHORT).show();

		if (selected != null) {
			CardList cardList = CardManager.getInstance().getCardList();
			if (cardList != null) {
				ArrayList cards = cardList.getCards();
				int length = selected.length;

				// selected[i] belongs to the card at position i, so changes apply only when both
				// lengths match. A newly selected card loses its new mark, is redrawn and is
				// fetched unless it already has a playable row. A deselected card that was not new
				// is marked new, moved to the end and removed from the view. The list is saved
				// once at the end.
				if (cards.size() == length) {
					for (int i = 0; i < length; i++) {
						boolean isSelected = selected[i];
						Card card = (Card) cards.get(i);

						if (isSelected) {
							if (card.isNew()) {
								card.setNew(false);
								widgetCenter.refreshCardItem(card);
								if (!card.hasPlayableRow()) {
									requestCardUpdate(card);
								}
							}
						} else if (!card.isNew()) {
							card.setNew(true);
							CardManager.getInstance().moveCardToEnd(card);
							widgetCenter.deleteCardItem(card);
							StatsLogger.log("cdel");
						}
					}

					CardManager.getInstance().save();
				}
			}
		}
	}

	@Override
	public final void onEditClick() {
		// The add tile is refreshed because edit mode may have hidden it.
		StatsLogger.log("h62");
		exitEditMode();
		updateAddButton();
	}

	@Override
	public final void onWidgetRemoved(HomeWidget widget) {
		// The hovered widget leaves the covered state and any pending drag timer is cancelled.
		widget.setState(1);
		widgetCenter.getWidgetView().clearCoveredWidget();

		if (pendingTimer != null) {
			pendingTimer.cancel();
		}
	}

	@Override
	public final void onWidgetMoved(HomeWidget w1, HomeWidget w2) {
		// Each new hover pair restarts the swap cycle: both flags are cleared and a SwapTimerTask
		// is scheduled 300 ms out, replacing any earlier timer.
		this.sourceWidget = w1;
		this.targetWidget = w2;
		swapDone = false;
		coverActive = false;
		if (pendingTimer != null) {
			pendingTimer.cancel();
		}
		pendingTimer = new Timer();
		pendingTimer.schedule(new SwapTimerTask(), 300L);
	}

	@Override
	public final void onRemoveClick(BannerMessage banner) {
		// While a folder is shown, the tap only closes it; otherwise the banner is removed from
		// view, dismissed and its state saved, so it stays hidden.
		if (widgetCenter.isFolderShown()) {
			resetDragState();
		} else {
			if (banner != null) {
				StatsLogger.log("leftnavi_banner_close");
				widgetCenter.setBanner(null);
				dataManager.dismissBanner();
				dataManager.saveBannerState();
			}
		}
	}

	@Override
	public final void onEditStart(Card card) {
		// A card being edited is unlocked through closeCard.
		if (card != null) {
			closeCard(card);
		}
	}

	@Override
	public final void onNameConfirmed(String url) {
		launchShare(url);
	}

	@Override
	public final boolean onKeyEvent(int keyCode) {
		// Key code 4 is the Android back key and exits the browser; true is returned for every
		// key.
		if (keyCode == 4) {
			MessageSender sender = messageSender;
			MessageSender.send(MessageCodes.EXIT_BROWSER);
		}
		return true;
	}

	@Override
	public final void onLoadingFinished() {
		MessageSender sender = messageSender;
		MessageSender.send(MessageCodes.INIT_LOADING_FINISHED);
	}

	/**
	 * A delete request. The widget is remembered in deleteWidget; folders need confirmation in a
	 * dialog, and plain items are deleted at once.
	 */
	@Override
	public final void onWidgetSelected(HomeWidget widget) {
		deleteWidget = widget;

		if (widget.isFolder()) {
			AlertDialogBuilder dialog = new AlertDialogBuilder(context);
			dialog.setMessage(ResourceManager.getInstance().getString(310));
			dialog.setPositiveButton(ResourceManager.getInstance().getString(16), new FolderDeleteConfirmListener(this));
			dialog.setNegativeButton(ResourceManager.getInstance().getString(15), new FolderDeleteCancelListener(this));
			dialog.show();
		} else {
			StatsLogger.log("h37");
			deleteWidgetFromView(widget);
		}
	}

	@Override
	public final void onWidgetSwapped(HomeWidget widget1, HomeWidget widget2) {
		// Applied only on the home grid and only once per drag; it clears coverActive so a later
		// drop does not merge the pair.
		if (!swapDone) {
			if (!widgetCenter.isFolderShown()) {
				coverActive = false;
				swapWidgets(widget1, widget2);
				swapDone = true;

				widget2.setState(1);
				widgetCenter.getWidgetView().clearCoveredWidget();
			}
		}
	}

	@Override
	public final void onEditEnd(Card card) {
		if (card != null) {
			closeCard(card);
		}
	}

	@Override
	public final void onDismissed() {
		hideAddWidgetLayout();
	}

	@Override
	public final void onWidgetDragged(HomeWidget widget) {
		// Ignored while folderBusy is set, so a widget leaves the folder at most once until the
		// folder is opened again.
		if (!folderBusy) {
			dropWidgetIntoFolder(widget);
		}
	}

	@Override
	public final void onCardSwapped(Card card) {
		// Moves the card to the top of the list, saves it, removes its item from the view and
		// confirms with a toast.
		if (card != null) {
			CardManager.getInstance().moveToTop(card);
			CardManager.getInstance().save();
			widgetCenter.removeCardItem(card);

			StatsLogger.log("ctop");

			Toast.makeText(context, ResourceManager.getInstance().getString(307), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void requestWidgetReload() {
		MessageSender sender = messageSender;
		MessageSender.send(MessageCodes.RELOAD_WIDGETS);
	}

	@Override
	public final void onDoneClick(HomeWidget widget) {
		// Builds a desktop shortcut from the widget's URL and title.
		if (widget != null) {
			StatsLogger.log("h42");
			HomeWidgetData data = widget.getItem();
			if (data != null) {
				String title = data.getTitle();
				String url = data.getUrl();
				com.uc.browser.BrowserController.getInstance().createDesktopShortcut(context, url, title);
			}
		}
	}

	@Override
	public final void onCardDeleted(Card card) {
		// Same as deselecting in the card manager: marked new, moved to the end, saved and removed
		// from the view.
		if (card != null) {
			card.setNew(true);
			CardManager.getInstance().moveCardToEnd(card);
			CardManager.getInstance().save();
			widgetCenter.deleteCardItem(card);
			StatsLogger.log("cdel");
		}
	}

	@Override
	public final void requestBannerRefresh() {
		MessageSender sender = messageSender;
		MessageSender.send(MessageCodes.REFRESH_BANNER);
	}

	@Override
	public final void onDeleteClick(HomeWidget widget) {
		// Items with an empty URL are ignored. The URL opens in a new window when one can be
		// opened; otherwise a toast shows string 290 followed by the literal text 10.
		if (widget != null) {
			StatsLogger.log("h43");
			HomeWidgetData data = widget.getItem();
			if (data != null) {
				if (!StringUtils.isEmpty(data.getUrl())) {
					if (com.uc.browser.BrowserController.getInstance() != null
							&& com.uc.browser.BrowserController.getInstance().canOpenNewWindow()) {
						widgetCenter.getWidgetView().dismissMenu();
						MessageSender sender = messageSender;
						MessageSender.sendWithArgs(MessageCodes.OPEN_URL_NEW_WINDOW, -1, -1, data.getUrl());

						String text = ResourceManager.getInstance().getString(402);
						Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
					} else {
						String text = ResourceManager.getInstance().getString(290) + "10";
						Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@Override
	public final void onCardEdited(Card card) {
		// With a folder shown, the tap only closes it; otherwise the card is fetched again.
		if (widgetCenter.isFolderShown()) {
			resetDragState();
		} else if (card != null) {
			requestCardUpdate(card);
			StatsLogger.log("cr" + card.getId());
		}
	}

	@Override
	public final void requestCardRefresh() {
		MessageSender sender = messageSender;
		MessageSender.send(MessageCodes.REFRESH_CARDS);
	}

	@Override
	public final void onCardManagerClick() {
		// An expanded card list is collapsed, saved and emptied in the view before the manager
		// opens.
		if (widgetCenter.isFolderShown()) {
			resetDragState();
		} else {
			CardList cardList = CardManager.getInstance().getCardList();
			if (cardList.isExpanded()) {
				cardList.setExpanded(false);
				CardManager.getInstance().save();
				widgetCenter.clearCardItems();
			}
			StatsLogger.log("h71");
			showCardManager();
			StatsLogger.log("cmgn");
		}
	}

	@Override
	public final void onSettingsClick() {
		// The new-arrived mark is hidden before the card manager is shown.
		widgetCenter.hideNewArrived();
		showCardManager();
	}

	@Override
	public final void onNightModeToggle() {
		dataManager.refreshMostVisited();
	}

	/**
	 * Creates the panel on first use and attaches this controller as its listener only then, so
	 * the listener is set once.
	 */
	final FolderPanel getFolderPanel() {
		FolderPanel panel = widgetCenter.getFolderPanel();
		if (panel == null) {
			panel = widgetCenter.ensureFolderPanel();
			panel.setFolderPanelListener(this);
		}
		return panel;
	}

	/**
	 * The done button hides in any state, and the center drops to state 0 only when it is in edit
	 * state.
	 */
	private void exitEditMode() {
		widgetCenter.hideDoneButton();
		if (widgetCenter.isEditState()) {
			widgetCenter.setState((byte) 0);
		}
	}

	private boolean isEditing() {
		// Returns false while no WidgetCenter exists yet.
		return widgetCenter == null ? false : widgetCenter.isEditState();
	}

	/**
	 * Counterpart of openFolder: drops the folder's targets, registers the parked home targets
	 * again, empties the parking list and leaves the folder view.
	 */
	final void resetDragState() {
		dragController.clearDropTargets();

		DragController ctrl = dragController;
		ArrayList list = savedWidgets;
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				ctrl.addDropTarget((DropTarget) list.get(i));
			}
		}

		savedWidgets.clear();
		widgetCenter.exitFolder();
	}

	/**
	 * Does nothing if the layout was never inflated; fades it out otherwise.
	 */
	private void hideAddWidgetLayout() {
		if (addWidgetLayout != null) {
			Animation anim = AnimationUtils.loadAnimation(com.uc.browser.BrowserController.getInstance().getContext(), R.anim.fade_out_settingview);
			viewManager.hideView(addWidgetLayout, anim, new AddWidgetHideListener(this));
		}
	}

	/**
	 * The current card list is set on the manager each time it opens, not just on creation.
	 */
	private void showCardManager() {
		if (cardManagerLayout == null) {
			cardManagerLayout = new CardManagerLayout(context);
			cardManagerLayout.setCardManagerListener(this);
		}

		CardList cardList = CardManager.getInstance().getCardList();
		cardManagerLayout.setCardData(cardList);

		Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in_settingview);
		viewManager.showView(cardManagerLayout, anim);
	}

	private static void sendWidgetEvent(HomeWidgetData data) {
		// Opens the URL with 0, 0 as arguments, while banner and card links use -1, -1.
		MessageSender sender = messageSender;
		MessageSender.sendWithArgs(MessageCodes.OPEN_URL, 0, 0, data.getUrl());
	}

	private void showFolderWidget(boolean move) {
		// Does nothing when most-visited is off, when the folder is missing or empty, or when its
		// view already exists.
		if (!SettingsManager.getInstance().isMostVisitedEnabled()) {
			return;
		}

		FolderNode folder = dataManager.getMostVisitedFolder();
		if (folder == null || folder.getItemCount() <= 0 || newFolderWidget != null) {
			return;
		}

		// With move set, the folder is placed after the current last item and saved, so the view
		// is inserted at its new data index; with 5 items, lastItem is getItem(4).
		if (move) {
			HomeWidgetData lastItem = dataManager.getItem(dataManager.getItemCount() - 1);
			dataManager.moveAfter(folder, lastItem);
			dataManager.save();
		}

		newFolderWidget = createWidget(folder, false);
		newFolderWidget.applyPadding();
		widgetCenter.addWidgetAt(newFolderWidget, dataManager.indexOf(folder));
		dragController.addDropTarget(newFolderWidget);

		updateAddButton();
		updateWidgetCenter();
	}

	/**
	 * New cards are skipped. Mode 0 takes cards whose positive interval, in seconds, has elapsed
	 * since their time; for example, interval 600, time 1,000,000 and now 1,700,000 gives 700,000
	 * ≥ 600,000, so the card is requested. Mode 1 takes cards with interval 0 or no playable row.
	 * Mode 2 takes elapsed cards and cards with interval 0.
	 */
	private void dispatchCards(int updateType) {
		CardManager cardMgr = CardManager.getInstance();
		ArrayList cardList = cardMgr.getCards();
		ArrayList updateCards = new ArrayList();

		for (int i = 0; i < cardList.size(); i++) {
			Card card = (Card) cardList.get(i);
			if (card.isNew()) {
				continue;
			}

			if (updateType == 0) {
				long now = System.currentTimeMillis();
				if (card.getUpdate() > 0 && now - card.getTime() >= card.getUpdate() * 1000L) {
					updateCards.add(card);
				}
			} else if (updateType == 1) {
				if (card.getUpdate() == 0 || !card.hasPlayableRow()) {
					updateCards.add(card);
				}
			} else if (updateType == 2) {
				long now = System.currentTimeMillis();
				if (card.getUpdate() > 0 && now - card.getTime() >= card.getUpdate() * 1000L 
						|| card.getUpdate() == 0) {
					updateCards.add(card);
				}
			}
		}

		// Cards are collected first and requested afterwards; each request pins its card.
		for (int i = 0; i < updateCards.size(); i++) {
			Card card = (Card) updateCards.get(i);
			requestCardUpdate(card);
		}
	}

	/**
	 * persist false removes only the view and its drop target. persist true also edits the model:
	 * inside an open folder the folder's node loses the item, and on the home grid dataManager
	 * does. The speed-dial visibility is refreshed only on the home grid.
	 */
	private void removeWidget(HomeWidget widget, boolean persist) {
		widgetCenter.removeWidget(widget);
		dragController.removeDropTarget(widget);

		if (persist) {
			HomeWidgetData data = widget.getItem();

			if (widgetCenter.isFolderShown()) {
				FolderPanel folderPanel = getFolderPanel();
				FolderNode folder = folderPanel.getFolderItem();

				if (HashUtil.isMostVisitedFolder(folder)) {
					// Most-visited folder: also drop the URL from the visit history
					int slot = folder.indexOfNode(0x1E, data);
					dataManager.removeVisitedUrl(data.getUrl());

					// Refill the freed slot from the visit history
					if (dataManager.getMostVisitManager().getCount() >= 12) {
						HomeWidgetData fill = dataManager.getMostVisitManager().getItem(11);
						folder.insertItem(fill, slot);
						HomeWidget fillWidget = createWidget(fill, true);
						fillWidget.applyPadding();
						fillWidget.setState(1);
						widgetCenter.getFolderPanel().addWidget(fillWidget);
						dragController.addDropTarget(fillWidget);
					}
				}

				folder.removeItem(data);
			} else {
				dataManager.removeItem(data);
			}
		}

		if (!widgetCenter.isFolderShown()) {
			updateWidgetCenter();
		}
	}

	private void launchShare(String url) {
		// If the confirmed text is the normalised form of the picked bookmark URL, the bookmark's
		// own URL is shared; any other text is shared as typed.
		String strippedUrl = null;
		if (StringUtils.isNotEmpty(pendingUrl)) {
			strippedUrl = StringUtils.normalizeUrl(pendingUrl);
		}

		String shareUrl = url;
		if (StringUtils.isNotEmpty(strippedUrl) && strippedUrl.equals(url)) {
			shareUrl = pendingUrl;
		}

		BookmarkItem item = new BookmarkItem();
		item.setUrl(shareUrl);
		item.setTitle(pendingTitle);
		item.prepare();
		item.setPageIndex(pageIndex);

		// A valid check result posts ADD_WIDGET with the item and closes the layout. A non-empty
		// but invalid result shows toast 374, and an empty result shows toast 375.
		String checkResult = com.uc.bordcast.CardFactory.checkUrl(item.getUrl());
		if (StringUtils.isValidUrl(checkResult)) {
			com.uc.browser.BrowserController.getInstance();
			com.uc.browser.BrowserController.sendMessage(MessageCodes.ADD_WIDGET, item);
			hideAddWidgetLayout();
		} else {
			if (StringUtils.isNotEmpty(checkResult)) {
				Toast.makeText(context, ResourceManager.getInstance().getString(374), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, ResourceManager.getInstance().getString(375), Toast.LENGTH_LONG).show();
			}
		}
	}

	private void hideLoading() {
		// HIDE_INIT_LOADING goes out even when no loading view exists; the field is nulled so the
		// next SHOW_INIT_LOADING builds a new one.
		MessageSender sender = messageSender;
		MessageSender.send(MessageCodes.HIDE_INIT_LOADING);

		if (loadingView != null) {
			loadingView.stopAnimation();
			viewManager.hideView(loadingView, null);
		}

		loadingView = null;
	}

	/**
	 * The card layout is reset, given the current list, and the new-arrived mark is shown when the
	 * list is expanded.
	 */
	private void refreshPromotions() {
		widgetCenter.resetCardLayout();

		CardList cardList = CardManager.getInstance().getCardList();
		widgetCenter.setCardData(cardList);

		if (cardList != null && cardList.isExpanded()) {
			widgetCenter.showNewArrived();
		}
	}

	private void refreshBanner() {
		BannerMessage banner = dataManager.getBanner();
		// The config exchange may bring a banner before INIT_HOMEPAGE builds the page, which
		// shows it then.
		if (widgetCenter != null) {
			widgetCenter.setBanner(banner);
		}
	}

	/**
	 * Empty folders are skipped, and so is the most-visited folder while that setting is off.
	 * Items flagged 0x40 get no drop target. The add tile is added only while the data holds fewer
	 * than 36 items, and that count includes skipped items. The scroll triggers are registered
	 * last.
	 */
	private void setupWidgets() {
		ArrayList widgets = dataManager.getItems();
		for (int i = 0; i < widgets.size(); i++) {
			HomeWidgetData data = (HomeWidgetData) widgets.get(i);
			if (data instanceof FolderNode && ((FolderNode) data).getItemCount() <= 0) {
				continue;
			}

			if (!SettingsManager.getInstance().isMostVisitedEnabled() && HashUtil.isMostVisitedFolder(data)) {
				continue;
			}

			HomeWidget widget = createWidget(data, false);
			widgetCenter.addWidget(widget);

			if (!widget.getItem().hasFlag(0x40)) {
				dragController.addDropTarget(widget);
			}
		}

		if (dataManager.getItemCount() < 36) {
			widgetCenter.addWidget(addWidgetButton);
		}

		widgetCenter.getWidgetView().layoutWidgets();
		dragController.addDropTarget(widgetCenter.getUpTrigger());
		dragController.addDropTarget(widgetCenter.getDownTrigger());
	}

	private void updateWidgetCenter() {
		// Used after grid changes; it always hides the speed dial.
		widgetCenter.setSpeedDialVisibility(false);
	}

	private void updateAddButton() {
		// With 35 items the tile is added if missing; at 36 or more it is removed if present.
		if (dataManager.getItemCount() >= 36) {
			if (widgetCenter.getWidgetView().contains(addWidgetButton)) {
				widgetCenter.getWidgetView().removeWidget(addWidgetButton);
			}
		} else if (!widgetCenter.getWidgetView().contains(addWidgetButton)) {
			widgetCenter.getWidgetView().addWidget(addWidgetButton);
			addWidgetButton.applyPadding();
		}
	}

	/**
	 * The new view is placed through insertBefore with the add tile. While a folder is open its
	 * drop target is parked, so resetDragState registers it later. Its data is added before
	 * updateAddButton, so the 36th item removes the tile.
	 */
	private void attachWidget(HomeWidget widget) {
		widgetCenter.addWidget(widget);
		widgetCenter.getWidgetView().insertBefore(addWidgetButton, widget);

		if (widgetCenter.isFolderShown()) {
			savedWidgets.add(widget);
		} else {
			dragController.addDropTarget(widget);
		}

		dataManager.addItem(widget.getItem());

		updateAddButton();
		updateWidgetCenter();
	}

	private void requestCardUpdate(Card card) {
		// Hidden cards are skipped. The parameter is the id, with ";" and the etag appended when
		// there is an etag; for example id 7 with etag abc gives 7;abc. The card stays pinned
		// until onReport unpins it.
		if (!card.isHidden()) {
			String id = "" + card.getId();
			String params = StringUtils2.isNotEmpty(card.getEtag()) ? id + ";" + card.getEtag() : id;
			card.setPinned(true);
			new CardRequestThread(card.getUrl(), (byte) 120, this, params).start();
		}
	}

	private void replaceWidget(HomeWidget oldWidget, HomeWidget newWidget) {
		// Does nothing if either widget is null; while a folder is open the parked target list is
		// edited instead of the DragController.
		if (oldWidget == null || newWidget == null) {
			return;
		}

		if (widgetCenter.isFolderShown()) {
			savedWidgets.remove(oldWidget);
			savedWidgets.add(newWidget);
		} else {
			dragController.removeDropTarget(oldWidget);
			dragController.addDropTarget(newWidget);
		}

		HomeWidgetData oldData = oldWidget.getItem();
		HomeWidgetData newData = newWidget.getItem();
		dataManager.replaceItem(oldData, newData);

		widgetCenter.getWidgetView().replaceWidget(oldWidget, newWidget);
	}

	private void swapWidgets(HomeWidget w1, HomeWidget w2) {
		StatsLogger.log("h35");

		// The views are always swapped. On the home grid the two items are swapped in dataManager;
		// inside a folder they are swapped in the opened folder's node and its tile icon is
		// redrawn.
		if (widgetCenter.isFolderShown()) {
			FolderPanel panel = getFolderPanel();
			FolderNode folder = panel.getFolderItem();
			if (HashUtil.isMostVisitedFolder(folder)) {
				StatsLogger.log("h31");
			}
		}

		widgetCenter.swapWidgets(w1, w2);

		if (!widgetCenter.isFolderShown()) {
			HomeWidgetData d1 = w1.getItem();
			HomeWidgetData d2 = w2.getItem();
			dataManager.swapItems(d1, d2);
		} else {
			HomeWidget openedWidget = widgetCenter.getPendingWidget();
			if (openedWidget != null) {
				FolderNode folder = (FolderNode) openedWidget.getItem();
				folder.swapItems(w1.getItem(), w2.getItem());
				openedWidget.updateIcon();
			}
		}
	}

	/**
	 * Moves a widget from the open folder to the home grid. This needs a pending folder widget and
	 * fewer than 36 home items. A read-only folder keeps its item and a copy is placed on the home
	 * grid, unless findItem in mode 2 finds the URL, in which case a toast is shown and the method
	 * returns with folderBusy still set. Otherwise the widget leaves the folder model and panel
	 * and is restyled for the home grid.
	 */
	private void dropWidgetIntoFolder(HomeWidget widget) {
		folderBusy = true;
		HomeWidget folderWidget = widgetCenter.getPendingWidget();
		FolderPanel panel = getFolderPanel();
		if (folderWidget != null) {
			if (dataManager.getItemCount() >= 36) {
				Toast.makeText(context, ResourceManager.getInstance().getString(315), Toast.LENGTH_SHORT).show();
			} else {
				StatsLogger.log("h63");
				FolderNode folder = panel.getFolderItem();
				if (folder != null) {
					boolean readOnly = folder.isReadOnly();
					StatsLogger.log("h35");
					if (folder.isCustom()) {
						StatsLogger.log("h24");
					} else if (HashUtil.isMostVisitedFolder(folder)) {
						StatsLogger.log("h31");
						StatsLogger.log("h30");
					}

					HomeWidgetData data = widget.getItem();
					if (readOnly) {
						// Read-only folders keep their item, so a copy is placed on the home screen
						if (dataManager.findItem(data.getUrl(), 2) != null) {
							Toast.makeText(context, ResourceManager.getInstance().getString(318), Toast.LENGTH_LONG).show();
							return;
						}
						HomeWidgetData copy = new HomeWidgetData(data.getTitle(), data.getUrl(), data.getIconPath());
						HomeWidget copyWidget = createWidget(copy, false);
						copyWidget.applyPadding();
						attachWidget(copyWidget);
					} else {
						folder.removeItem(widget.getItem());
						panel.removeWidget(widget);
						widget.setShowInWhere(0);
						widget.applyPadding();
						attachWidget(widget);
						// A folder left with one item dissolves: a 2-item folder losing one has
						// its tile replaced by the remaining widget.
						if (folder.getItemCount() == 1) {
							StatsLogger.log("h40");
							HomeWidget lastWidget = panel.getFirstWidget();
							lastWidget.setShowInWhere(0);
							lastWidget.applyPadding();
							replaceWidget(folderWidget, lastWidget);
						} else {
							folderWidget.updateIcon();
						}
					}

					// Back on the home grid, the dragged widget returns to state 2 and keeps
					// focus.
					widgetCenter.setState((byte) 1);
					if (sourceWidget != null) {
						sourceWidget.setState(2);
						widgetCenter.setFocusWidget(sourceWidget);
					}
				}
			}
		}
	}

	private void closeCard(Card card) {
		// Only a locked card changes: it is unlocked, saved and redrawn.
		if (card != null && card.isLocked()) {
			card.setLocked(false);
			CardManager.getInstance().save();
			widgetCenter.updateCardItem(card);
		}
	}

	void deleteWidgetFromView(HomeWidget widget) {
		// On the home grid, focus moves on if the deleted widget had it, and a folder is emptied
		// before its removal is saved.
		if (!widgetCenter.isFolderShown()) {
			if (widgetCenter.getWidgetView().isFocused(widget)) {
				widgetCenter.getWidgetView().setNextFocus();
				widgetCenter.updateTopBarButtons();
			}

			if (widget.isFolder()) {
				FolderNode folder = (FolderNode) widget.getItem();
				folder.clear();
			}

			removeWidget(widget, true);
			deleteWidget = null;
		} else {
			// Inside a folder, the item is removed from the panel and the folder node. An emptied
			// most-visited folder switches the center to state 1 and loses its view, while the
			// data stays. Any other folder left with one item is replaced on the home grid by that
			// item's widget.
			FolderPanel panel = getFolderPanel();
			if (panel.isFocused(widget)) {
				panel.setNextFocus();
				widgetCenter.updateTopBarButtons();
			}

			removeWidget(widget, true);

			HomeWidget folderWidget = widgetCenter.getPendingWidget();
			if (folderWidget != null) {
				FolderNode folder = getFolderPanel().getFolderItem();
				if (HashUtil.isMostVisitedFolder(folder)) {
					if (newFolderWidget != null) {
						newFolderWidget.updateIcon();
					}

					if (folder.getItemCount() == 0) {
						widgetCenter.setState((byte) 1);
						removeWidget(newFolderWidget, false);
						newFolderWidget = null;
					}
				} else if (folder.getItemCount() == 1) {
					HomeWidget singleWidget = getFolderPanel().getFirstWidget();
					replaceWidget(folderWidget, singleWidget);
					widgetCenter.setState((byte) 1);
					widgetCenter.setFocusWidget(singleWidget);
				}

				folderWidget.updateIcon();
			}
		}
	}

	/**
	 * Makes sure the most-visited folder exists, creating it with string 317 and flags 0x2320.
	 * Once history has been imported it returns true without changes. Otherwise the folder is
	 * refilled from the imported history: hosts with a non-negative total fill at most 12 slots,
	 * so with 15 such hosts 3 are left out. Hosts with a negative total become home widgets and
	 * leave the history.
	 */
	private boolean importWidgets() {
		FolderNode folder = dataManager.getMostVisitedFolder();

		if (folder == null) {
			folder = new FolderNode(ResourceManager.getInstance().getString(317), "");
			folder.setFlags(0x2320);
			dataManager.addItem(folder);
			dataManager.save();
		}

		boolean needRefresh = dataManager.isHistoryImported();

		if (!needRefresh) {
			folder.clear();
			boolean imported = dataManager.importHistory();
			MostVisitManager visitManager = dataManager.getMostVisitManager();
			int folderCount = 0;
			ArrayList hosts = visitManager.getHosts();

			for (MostVisitHost host : (ArrayList<MostVisitHost>) hosts) {
				if (host.getTotalCount() >= 0) {
					if (folderCount < 12) {
						folder.addItem(host.toHostInfo());
						folderCount++;
					}
				} else {
					HomeWidget widget = createWidget(host.toHostInfo(), false);
					widget.applyPadding();
					attachWidget(widget);
					visitManager.removeHost(host.getHostName());
				}
			}

			// SYNC_WIDGET_STORE is posted only when the import succeeded.
			if (imported) {
				MessageSender sender = messageSender;
				MessageSender.send(MessageCodes.SYNC_WIDGET_STORE);
			}

			visitManager.save();
			dataManager.save();
			needRefresh = imported;

			// The folder view is shown only if at least one host went into the folder; otherwise
			// any existing folder view is removed from the screen only.
			if (folderCount > 0) {
				showFolderWidget(false);
			} else if (newFolderWidget != null) {
				removeWidget(newFolderWidget, false);
				newFolderWidget = null;
			}
		}

		return needRefresh;
	}

}
