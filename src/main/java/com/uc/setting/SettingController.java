/*
 * Builds and runs the browser's settings pages. On a show-settings message it creates the main
 * screen, pushes each page onto a stack as nested screens are opened, and fades pages in and out
 * through the view manager. Nested screens are placeholders until onPageRequested fills them.
 * Clicks open single-choice or multi-choice dialogs, and changed values come back through
 * onValueChanged, which stores each key in the settings, logs a stats code and broadcasts a
 * message where other parts must react. It shares state with its dialog listeners: the animating
 * flag, the current page, the download-directory list and several cached page-scroll checkbox
 * states. The settings field is set only by the show message, so that message must arrive before
 * any page is built or any value is changed.
 */
package com.uc.setting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.Toast;

import com.uc.bordcast.CardFactory;
import com.uc.browser.ActivityBrowser;
import com.uc.browser.BrowserController;
import com.uc.browser.tr.R;
import com.uc.platform.DownloadPrefs;
import com.uc.platform.StorageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import unnamed.AlertDialogBuilder;
import unnamed.BaseHandler;
import unnamed.BrightnessSettingItem;
import unnamed.BrowserBridge;
import unnamed.DefaultBrowserHandler;
import unnamed.DeviceFeatures;
import unnamed.DeviceInfo2;
import unnamed.HashUtil;
import unnamed.MessageCodes;
import unnamed.MessageSender;
import unnamed.ResourceManager;
import unnamed.SettingsEditor;
import unnamed.SettingsManager;
import unnamed.StatsLogger;
import unnamed.StringUtils;
import unnamed.UserHistory;

/**
 * One controller serves every settings page. It receives page navigation, group selection and item
 * events from the views it creates, and it registers itself as listener on each of them.
 */
public final class SettingController extends BaseHandler implements ScreenPageListener, SettingGroupChangeListener, SettingItemListener {
    /**
     * Guards against a second fade starting while one runs: fadeOutPage and showPage do nothing
     * while it is true. Only the constructor sets it to false in this class; the fade listeners
     * are given this controller.
     */
    boolean animating;
    /**
     * Holds two different screens in turn: the download-location summary row built for screen 483,
     * then the checkbox list that buildProfileGroup makes for screen 484. selectCurrentProfile and
     * onGroupSelectionChanged act on whichever one it holds at the time.
     */
    SettingScreen rootGroup;
    private SettingsEditor settings;
    private SettingsManager keys;
    /**
     * The page view now on screen. showPage pushes the previous one onto pageStack before
     * replacing it.
     */
    SettingScreenPageView currentPage;
    /**
     * Created fresh on each SHOW_SETTINGS message. showPage pushes onto it without a null check,
     * so no page can be opened before that message.
     */
    Stack pageStack;
    /**
     * Kept so that toggling the PAGE_SCROLL_SET2 checkbox can enable or disable the scroll-mode
     * choice row on the same screen.
     */
    private SettingItem scrollItem;
    /**
     * Download directories as returned by StorageInfo. Index i matches checkbox i in the 484
     * screen and the index passed to onGroupSelectionChanged.
     */
    private List profileNames;
    /**
     * Cached checkbox states for the page-scroll screen, set when screen 492 is built.
     * onValueChanged compares flags 1 and 2 against new values so that a store or broadcast
     * happens only on a real change.
     */
    private boolean pageScrollFlag2;
    private boolean pageScrollFlag0;
    private boolean pageScrollFlag1;

    /**
     * Registers the three message codes that handleMessage dispatches on.
     */
    public SettingController() {
        this.animating = false;
        this.registerMessage(MessageCodes.SHOW_SETTINGS);
        this.registerMessage(MessageCodes.CLOSE_ALL_SETTINGS);
        this.registerMessage(MessageCodes.CLOSE_SETTINGS);
    }

    // Returns the index of the last element equal to value, or -1.
    private static int indexOfValue(Object[] values, Object value) {
        int index = -1;
        if(value != null && values != null) {
            int length = values.length;

            for(int i = 0; i < length; ++i) {
                if(value.equals(values[i])) {
                    index = i;
                }
            }
        }

        return index;
    }

    /**
     * Returns null, with no item created, when the key is empty, the value or labels are null, or
     * the values and labels differ in length. The summary shown is the label at the position of
     * the current value. For example, an image quality of 3 with values {0, 2, 3, 4} gives index
     * 2, so labels[2] is shown. When no value matches, the first label is shown.
     */
    private SettingItem createChoiceItem(String key, int titleId, Object value, Object[] values, String[] labels) {
        SettingItem item = null;
        if(!TextUtils.isEmpty(key) && value != null && labels != null && values.length == labels.length) {
            ResourceManager resources = ResourceManager.getInstance();
            int selected = 0;
            int index;
            // A -1 from indexOfValue fails the first test, so selected keeps its default of 0.
            if((index = indexOfValue(values, value)) >= 0 && index <= labels.length) {
                selected = index;
            }

            item = new SettingItem(resources.getString(titleId), labels[selected], key, value, this);
        }

        return item;
    }

    /**
     * Shows a single-choice dialog preselected on the current value. The ChoiceDialogListener gets
     * the key, values, labels and item so a pick can be reported and the row updated. The values
     * and labels passed here must match, position by position, the arrays createChoiceItem used
     * for the same key.
     */
    private void showChoiceDialog(String key, String title, Object[] values, Object value, String[] labels, SettingItem item) {
        if(!TextUtils.isEmpty(key) && value != null && values != null && labels != null && item != null && values.length == labels.length) {
            int selected;
            // An unmatched value gives -1, which falls back to preselecting the first option.
            if((selected = indexOfValue(values, value)) < 0 || selected > labels.length) {
                selected = 0;
            }

            ChoiceDialogListener listener = new ChoiceDialogListener(this, key, values, item, labels);
            AlertDialogBuilder dialog = new AlertDialogBuilder(context);
            dialog.setTitle(title);
            if(SettingsManager.KEY_FONT_SIZE.equals(key)) {
                // Each font size option is drawn in its own text size.
                int mediumSize = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.juc_text_medium);
                // With a medium size of 16 px the three options are drawn at 14, 16 and 18 px.
                // Exactly three sizes are supplied, one for each font-size value 0, 1 and 2.
                dialog.setSingleChoiceItemsWithSizes(labels, new int[]{mediumSize - 2, mediumSize, mediumSize + 2}, selected, listener);
            } else {
                dialog.setSingleChoiceItems(labels, selected, listener);
            }

            dialog.setIcon(ResourceManager.getInstance().getDrawable(10079));
            dialog.setNegativeButton(44, new ChoiceCancelListener());
            dialog.build();
            dialog.show();
        }
    }

    /**
     * Queries every activity that handles a browsable, default VIEW of an http URI and collects
     * their components. With setDefault true, it registers this app's component as the preferred
     * one among that set. With false, the query runs and nothing else happens.
     */
    private static void updateDefaultBrowser(boolean setDefault) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setDataAndType(Uri.parse("http://"), (String)null);
        // The collected components form the candidate set passed to addPreferredActivity, which
        // records the preferred choice among those handlers.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 32);
        ArrayList<ComponentName> components = new ArrayList<>();

        for(ResolveInfo info : resolveInfos) {
            ActivityInfo activityInfo = info.activityInfo;
            components.add(new ComponentName(activityInfo.packageName, activityInfo.name));
        }

        if(setDefault) {
            // Registers this app as the preferred handler for http links.
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.VIEW");
            filter.addCategory("android.intent.category.BROWSABLE");
            filter.addCategory("android.intent.category.DEFAULT");
            filter.addDataScheme("http");
            ComponentName name = new ComponentName(context.getPackageName(), "com.UCMobile.main.UCMobile");
            packageManager.addPreferredActivity(filter, 2097152, (ComponentName[])components.toArray(new ComponentName[0]), name);
        }

    }

    /**
     * Replaces rootGroup with a new screen of one checkbox per download directory, all sharing
     * KEY_DOWNLOAD_PATH. Each box is checked when its path equals the stored download path. The
     * list is stored in profileNames so selection indices can later be mapped back to paths.
     */
    private SettingScreen buildProfileGroup(int id) {
        this.rootGroup = new SettingScreen(id, (String)null);
        ResourceManager resources = ResourceManager.getInstance();
        this.profileNames = StorageInfo.peekInstance().getAllDownloadDirs();

        for(int i = 0; i < this.profileNames.size(); ++i) {
            String path = (String)this.profileNames.get(i);
            String label = resources.getString(487);
            // Labels read as string 487 for the first directory and string 485 plus the index for
            // the rest. For example, the third directory is labelled with string 485 followed by "
            // 2".
            if(i > 0) {
                label = resources.getString(485) + " " + i;
            }

            CheckBoxSettingItem item = new CheckBoxSettingItem(SettingsManager.KEY_DOWNLOAD_PATH, label, path, path.equals(this.settings.getDownloadPath()), this, i);
            // The first directory can be picked only while external storage reports mounted. Every
            // later one is enabled only on API levels below 19 and disabled from 19 on.
            if(i == 0) {
                if(StorageInfo.peekInstance().isExternalMounted()) {
                    item.enable();
                } else {
                    item.disable();
                }
            } else if(Build.VERSION.SDK_INT < 19) {
                // Further volumes are only selectable below API 19.
                item.enable();
            } else {
                item.disable();
            }

            this.rootGroup.add(item);
        }

        return this.rootGroup;
    }

    /**
     * Starts the fade-out of the current page. It is skipped when no page is shown or a fade is
     * already running. PageFadeOutListener receives this controller for whatever follows the
     * animation.
     */
    private void fadeOutPage() {
        if(this.currentPage != null && !this.animating) {
            this.animating = true;
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out_settingview);
            viewManager.startViewAnimation(this.currentPage, animation, new PageFadeOutListener(this));
        }

    }

    /**
     * Wraps the screen in a new page view wired to this controller. It pushes the old page, marks
     * the animation running, starts the fade-in and only then makes the new view current.
     */
    private void showPage(SettingScreen screen) {
        if(screen != null && !this.animating) {
            String title = screen.getTitle();
            SettingScreenPageView view = new SettingScreenPageView(context);
            view.setScreen(screen);
            view.setTitle(title);
            view.setScreenPageListener(this);
            view.setSettingGroupChangeListener(this);
            // The main page, whose title buildMainPage takes from string 3, gets a "reset" bottom
            // button. A screen titled with string 496 gets a "ClearRecord" button. Both action
            // strings are what onButtonClicked tests. The visibility values 0 and 8 match
            // View.VISIBLE and View.GONE.
            if(!TextUtils.isEmpty(title) && title.equals(ResourceManager.getInstance().getString(3))) {
                view.setBottomText(ResourceManager.getInstance().getString(458), "reset");
                view.setBottomViewVisible(0);
            } else if(title.equals(ResourceManager.getInstance().getString(496))) {
                view.setBottomText(ResourceManager.getInstance().getString(438), "ClearRecord");
                view.setBottomViewVisible(0);
            } else {
                view.setBottomViewVisible(8);
            }

            // The first page has no predecessor, so nothing is pushed and the stack stays empty
            // for it.
            if(this.currentPage != null) {
                this.pageStack.push(this.currentPage);
            }

            // Set before the animation starts, so a second showPage or fadeOutPage during the
            // fade-in is ignored.
            this.animating = true;
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_settingview);
            viewManager.startViewAnimation(view, animation, new PageFadeInListener(this));
            this.currentPage = view;
        }

    }

    /**
     * Sets rootGroup's summary to the label of the directory equal to the stored download path. It
     * uses the same labelling rule as buildProfileGroup and stops at the first match. When no
     * directory matches, the summary is left as it was.
     */
    final void selectCurrentProfile() {
        ResourceManager resources = ResourceManager.getInstance();
        this.profileNames = StorageInfo.peekInstance().getAllDownloadDirs();

        for(int i = 0; i < this.profileNames.size(); ++i) {
            String label = resources.getString(487);
            if(i > 0) {
                label = resources.getString(485) + " " + i;
            }

            if(((String)this.profileNames.get(i)).equals(this.settings.getDownloadPath())) {
                this.rootGroup.setSummary(label);
                return;
            }
        }

    }

    /**
     * Builds the top screen from three groups, reading each current value from settings at build
     * time. The nested screens 483, 476, 481 and 496 are empty placeholders; onPageRequested swaps
     * in their real contents when one is opened.
     */
    private SettingScreen buildMainPage() {
        ResourceManager resources = ResourceManager.getInstance();
        String title = resources.getString(3);
        SettingScreen screen = new SettingScreen(title);
        String generalTitle = resources.getString(475);
        SettingGroup generalGroup = new SettingGroup(generalTitle);
        // Font size values 0, 1 and 2 line up with the three entries of string array 26 and with
        // the three pixel sizes in showChoiceDialog.
        generalGroup.add(this.createChoiceItem(SettingsManager.KEY_FONT_SIZE, 461, Integer.valueOf(this.settings.getFontSize()), new Integer[]{0, 1, 2}, resources.getStringArray(26)));
        String[] displayModeLabels = resources.getStringArray(16);
        generalGroup.add(this.createChoiceItem(SettingsManager.KEY_DISPLAY_MODE, 352, Integer.valueOf(SettingsManager.getDisplayMode()), new Integer[]{0, 1, 2}, displayModeLabels));
        generalGroup.add(this.createChoiceItem(SettingsManager.KEY_IMAGE_QUALITY, 456, Integer.valueOf(this.settings.getImageQuality()), new Integer[]{0, 2, 3, 4}, resources.getStringArray(21)));
        BrightnessSettingItem brightnessItem = new BrightnessSettingItem(context);
        generalGroup.add(brightnessItem);
        // The brightness slider stays visible but cannot be used unless brightness is customized.
        if(!ActivityBrowser.isBrightnessCustomized()) {
            brightnessItem.disable();
        }

        String clearRecordTitle = resources.getString(479);
        SettingItem clearRecordItem = new SettingItem(clearRecordTitle, "", SettingsManager.KEY_CLEAR_RECORD, (Object)null, this);
        // The last entry of each group is given a null divider: clearRecordItem here,
        // privacyScreen and helpItem below.
        clearRecordItem.setDivider(null, 0);
        generalGroup.add(clearRecordItem);
        String pagesTitle = resources.getString(474);
        SettingGroup pagesGroup = new SettingGroup(pagesTitle);
        pagesGroup.add(new SettingScreen(483, (String)null));
        pagesGroup.add(new SettingScreen(476, (String)null));
        pagesGroup.add(new SettingScreen(481, (String)null));
        SettingScreen privacyScreen = new SettingScreen(496, (String)null);
        privacyScreen.setDivider(null, 0);
        pagesGroup.add(privacyScreen);
        String otherTitle = resources.getString(473);
        SettingGroup otherGroup = new SettingGroup(otherTitle);
        // The checkbox reflects whether the app is the default browser now. onValueChanged
        // re-checks that state itself instead of trusting the toggled value.
        boolean isDefaultBrowser = DefaultBrowserHandler.isUcBrowserDefault();
        otherGroup.add(new CheckBoxSettingItem("pref_key_default_browser", 450, -1, isDefaultBrowser, this));
        otherGroup.add(new CheckBoxSettingItem(SettingsManager.KEY_SEARCH_BAR, 641, -1, SettingsManager.isSearchBarShown(), this));
        String checkUpdateTitle = resources.getString(478);
        otherGroup.add(new SettingItem(checkUpdateTitle, (String)null, SettingsManager.KEY_CHECK_UPDATE, (Object)null, this));
        // The push-message toggle appears only when isPlayStoreVersion() is false, and the rate
        // item only when it is true, so exactly one of the two is added.
        if(!DeviceFeatures.isPlayStoreVersion()) {
            otherGroup.add(new CheckBoxSettingItem(SettingsManager.KEY_PUSH_MESSAGE, 21, -1, this.settings.isPushMessageEnabled(), this));
        }

        String feedbackTitle = resources.getString(488);
        otherGroup.add(new SettingItem(feedbackTitle, (String)null, SettingsManager.KEY_FEEDBACK, (Object)null, this));
        if(DeviceFeatures.isPlayStoreVersion()) {
            String rateTitle = resources.getString(296);
            otherGroup.add(new SettingItem(rateTitle, (String)null, SettingsManager.KEY_RATE_APP, (Object)null, this));
        }

        String helpTitle = resources.getString(359);
        SettingItem helpItem = new SettingItem(helpTitle, (String)null, SettingsManager.KEY_HELP, (Object)null, this);
        helpItem.setDivider(null, 0);
        otherGroup.add(helpItem);
        screen.add(generalGroup);
        screen.add(pagesGroup);
        screen.add(otherGroup);
        return screen;
    }

    /**
     * Opens the multi-choice clear dialog. Row i is preselected when the stored clear flags
     * contain bit 1<<i (1, 2, 4, 8, 16), which clearSelectedData writes back after each clear. The
     * same checked array instance goes to the dialog, the choice listener and the confirm
     * listener.
     */
    private void showClearRecordDialog() {
        int flags = SettingsManager.getSettings().getClearRecordFlags();
        ResourceManager resources = ResourceManager.getInstance();
        String[] labels = new String[5];
        boolean[] checked = new boolean[5];
        // Rows and bits pair as row 0 with 1, row 1 with 2, row 2 with 4, row 3 with 8 and row 4
        // with 16. clearSelectedData uses the same pairing.
        boolean isChecked = StringUtils.hasFlag(flags, 1);
        labels[0] = resources.getString(447);
        checked[0] = isChecked;
        isChecked = StringUtils.hasFlag(flags, 2);
        labels[1] = resources.getString(448);
        checked[1] = isChecked;
        isChecked = StringUtils.hasFlag(flags, 4);
        labels[2] = resources.getString(449);
        checked[2] = isChecked;
        isChecked = StringUtils.hasFlag(flags, 8);
        labels[3] = resources.getString(437);
        checked[3] = isChecked;
        isChecked = StringUtils.hasFlag(flags, 16);
        labels[4] = resources.getString(439);
        checked[4] = isChecked;
        AlertDialogBuilder dialog = new AlertDialogBuilder(context);
        dialog.setTitle(resources.getString(438));
        dialog.setMultiChoiceItems(labels, checked, new ClearRecordChoiceListener(checked));
        dialog.setIcon(resources.getDrawable(10079));
        // The confirm listener gets this controller and the shared checked array, whose five
        // entries clearSelectedData reads by index.
        dialog.setPositiveButton(400, new ClearRecordConfirmListener(this, checked));
        dialog.setNegativeButton(44, new ClearRecordCancelListener());
        dialog.build();
        dialog.show();
    }

    @Override
    public final void onPageClosed() {
        // Closing a page fades out the current view. What follows the fade is left to
        // PageFadeOutListener.
        this.fadeOutPage();
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if(message.what == MessageCodes.SHOW_SETTINGS) {
            this.settings = SettingsManager.getSettings();
            this.keys = SettingsManager.getInstance();
            this.pageStack = new Stack();
            this.showPage(this.buildMainPage());
        } else if(message.what == MessageCodes.CLOSE_ALL_SETTINGS) {
            // Close-all does nothing until settings have been shown once, because pageStack is
            // null before that.
            if(this.pageStack != null) {
                this.pageStack.clear();
                this.fadeOutPage();
            }
        } else if(message.what == MessageCodes.CLOSE_SETTINGS) {
            this.fadeOutPage();
        }

    }

    @Override
    public final void onPageRequested(SettingScreen screen) {
        switch(screen.getId()) {
        case 476: {
            screen = new SettingScreen(screen.getId(), (String)null);
            ResourceManager resources = ResourceManager.getInstance();
            screen.add(new CheckBoxSettingItem(SettingsManager.KEY_AD_BLOCK, 490, 471, SettingsManager.getSettings().isAdBlockEnabled(), this));
            CheckBoxSettingItem notificationItem = new CheckBoxSettingItem(SettingsManager.KEY_NOTIFICATION, 499, 472, SettingsManager.getSettings().isNotificationShown(), this);
            notificationItem.setDivider(null, 0);
            screen.add(notificationItem);
            SettingGroup preloadGroup = new SettingGroup(resources.getString(491));
            preloadGroup.add(this.createChoiceItem(SettingsManager.KEY_PRELOAD_MODE, 493, Integer.valueOf(this.settings.getPreloadMode()), new Integer[]{0, 1, 3}, resources.getStringArray(18)));
            CheckBoxSettingItem preloadImagesItem = new CheckBoxSettingItem(SettingsManager.KEY_PRELOAD_IMAGES, 494, -1, this.settings.isPreloadImagesEnabled(), this);
            preloadImagesItem.setDivider(null, 0);
            preloadGroup.add(preloadImagesItem);
            screen.add(preloadGroup);
            SettingGroup formGroup = new SettingGroup(resources.getString(480));
            formGroup.add(new CheckBoxSettingItem(SettingsManager.KEY_SAVE_FORM, 463, -1, this.settings.isSaveFormEnabled(), this));
            screen.add(formGroup);
            break;
        }
        case 481: {
            screen = new SettingScreen(screen.getId(), (String)null);
            ResourceManager resources = ResourceManager.getInstance();
            screen.add(new CheckBoxSettingItem(SettingsManager.KEY_FULL_SCREEN, 486, 470, SettingsManager.getSettings().isFullScreenEnabled(), this));
            screen.add(new CheckBoxSettingItem(SettingsManager.KEY_KEEP_SCREEN_ON, 565, 469, SettingsManager.getSettings().isKeepScreenOn(), this));
            // A nested placeholder that opens screen 492, the page-scroll options, with string 469
            // as its summary.
            screen.add(new SettingScreen(492, resources.getString(469)));
            screen.add(new CheckBoxSettingItem(SettingsManager.KEY_STATUS_BAR, 445, 446, SettingsManager.getSettings().isStatusBarShown(), this));
            screen.add(new CheckBoxSettingItem(SettingsManager.KEY_ZOOM_BUTTONS, 435, 436, SettingsManager.getSettings().isZoomButtonsShown(), this));
            break;
        }
        case 483: {
            screen = new SettingScreen(483, (String)null);
            ResourceManager resources = ResourceManager.getInstance();
            screen.add(this.createChoiceItem(SettingsManager.KEY_MAX_DOWNLOAD_TASKS, 460, Integer.valueOf(this.settings.getMaxDownloadTasks()), new Integer[]{1, 2, 3, 4, 5, 6}, new String[]{"1", "2", "3", "4", "5", "6"}));
            // rootGroup becomes a summary row that opens screen 484. selectCurrentProfile fills in
            // its summary before it is added.
            this.rootGroup = new SettingScreen(484, (String)null);
            this.selectCurrentProfile();
            screen.add(this.rootGroup);
            // Any stored retry count other than 3 is shown as the 0 option, since only {0, 3} are
            // offered.
            screen.add(this.createChoiceItem(SettingsManager.KEY_DOWNLOAD_RETRY, 451, Integer.valueOf(this.settings.getDownloadRetryCount() == 3 ? 3 : 0), new Integer[]{0, 3}, resources.getStringArray(14)));
            screen.add(new CheckBoxSettingItem(SettingsManager.KEY_DOWNLOAD_TIP, 440, 441, this.settings.isDownloadTipEnabled(), this));
            break;
        }
        case 484:
            // Screen 484 is rebuilt as the directory checkbox list, and rootGroup is reassigned to
            // that list.
            screen = this.buildProfileGroup(screen.getId());
            break;
        case 492: {
            screen = new SettingScreen(screen.getId(), (String)null);
            ResourceManager resources = ResourceManager.getInstance();
            int scrollMode = this.settings.getPageScrollMode();
            String[] labels = resources.getStringArray(9);
            boolean[] checked = new boolean[labels.length];
            // A positive stored scroll mode means the scroll buttons are on. Zero or negative
            // means off, following the sign rule used for PAGE_SCROLL_SET2.
            this.pageScrollFlag2 = scrollMode > 0;
            this.pageScrollFlag0 = this.settings.isVolumeKeyScrollEnabled();
            this.pageScrollFlag1 = SettingsManager.isTouchScrollEnabled();
            checked[0] = this.pageScrollFlag0;
            checked[1] = this.pageScrollFlag1;
            checked[2] = this.pageScrollFlag2;

            for(int i = 0; i < labels.length; ++i) {
                // Keys become PAGE_SCROLL_SET0, PAGE_SCROLL_SET1 and so on. onValueChanged handles
                // the first three, which match checked[0..2].
                CheckBoxSettingItem item = new CheckBoxSettingItem("PAGE_SCROLL_SET" + i, labels[i], "", checked[i], this);
                if(i == labels.length - 1) {
                    item.setDivider(null, 0);
                }

                screen.add(item);
            }

            SettingGroup modeGroup = new SettingGroup(resources.getString(497));
            int mode = Math.abs(this.settings.getPageScrollMode());
            // Only the size of the stored mode picks the option, and any size other than 1 maps to
            // 2. For example, a stored -1 selects option 1 with the checkbox off, while 0 or -2
            // selects option 2.
            this.scrollItem = this.createChoiceItem(SettingsManager.KEY_PAGE_SCROLL_MODE, 455, Integer.valueOf(mode == 1 ? 1 : 2), new Integer[]{1, 2}, resources.getStringArray(19));
            // The mode choice is usable only while the scroll-buttons checkbox is on.
            if(!this.pageScrollFlag2) {
                this.scrollItem.disable();
            } else {
                this.scrollItem.enable();
            }

            modeGroup.add(this.scrollItem);
            screen.add(modeGroup);
            break;
        }
        case 496: {
            screen = new SettingScreen(screen.getId(), (String)null);
            ResourceManager resources = ResourceManager.getInstance();
            screen.add(this.createChoiceItem(SettingsManager.KEY_COOKIE_POLICY, 459, Integer.valueOf(this.settings.getCookiePolicy()), new Integer[]{0, 1, 2}, resources.getStringArray(25)));
            screen.add(new CheckBoxSettingItem(SettingsManager.KEY_SAVE_PASSWORD, 462, -1, this.settings.isSavePasswordEnabled(), this));
            screen.add(new CheckBoxSettingItem(SettingsManager.KEY_INCOGNITO, 443, -1, this.settings.isIncognitoEnabled(), this));
            break;
        }
        default:
            break;
        }

        this.showPage(screen);
    }

    @Override
    public final void onButtonClicked(String action) {
        if(!TextUtils.isEmpty(action)) {
            if("reset".equals(action)) {
                AlertDialogBuilder dialog = new AlertDialogBuilder(context);
                dialog.setMessage(ResourceManager.getInstance().getString(442));
                dialog.setPositiveButton(ResourceManager.getInstance().getString(400), new ResetConfirmListener(this));
                dialog.setNegativeButton(ResourceManager.getInstance().getString(44), new ResetCancelListener());
                dialog.show();
            }

            if("ClearRecord".equals(action)) {
                this.showClearRecordDialog();
            }
        }

    }

    @Override
    public final void onItemClicked(String key, SettingItem item) {
        ResourceManager resources = ResourceManager.getInstance();
        if(SettingsManager.KEY_CHECK_UPDATE.equals(key)) {
            this.fadeOutPage();
            MessageSender.send(MessageCodes.CHECK_UPDATE);
            StatsLogger.log("s151");
        } else if(SettingsManager.KEY_FEEDBACK.equals(key)) {
            this.fadeOutPage();
            BrowserBridge.getInstance();
            String url = BrowserBridge.getFeedbackUrl();
            MessageSender.sendWithObject(MessageCodes.OPEN_URL, 0, 0, url);
            StatsLogger.log("s148");
        } else if(SettingsManager.KEY_RATE_APP.equals(key)) {
            this.fadeOutPage();
            MessageSender.sendWithObject(MessageCodes.OPEN_URL, 0, 0, "https://play.google.com/store/apps/details?id=com.uc.browser.en");
            StatsLogger.log("s178");
        } else if(SettingsManager.KEY_HELP.equals(key)) {
            this.fadeOutPage();
            BrowserBridge.getInstance();
            String url = BrowserBridge.getHelpUrl();
            StatsLogger.log("s162");
            // The help item still closes the page and logs even when no help URL is available;
            // only the open message is skipped.
            if(url != null && !"".equals(url)) {
                MessageSender.sendWithObject(MessageCodes.OPEN_URL, 0, 0, url);
            }
        } else if(SettingsManager.KEY_FONT_SIZE.equals(key)) {
            // Values passed here must match the ones in buildMainPage and onPageRequested, or the
            // preselected option and the row's summary would disagree.
            this.showChoiceDialog(key, resources.getString(461), new Integer[]{0, 1, 2}, Integer.valueOf(this.settings.getFontSize()), resources.getStringArray(26), item);
        } else if(SettingsManager.KEY_DISPLAY_MODE.equals(key)) {
            String title = resources.getString(352);
            this.showChoiceDialog(key, title, new Integer[]{0, 1, 2}, Integer.valueOf(SettingsManager.getDisplayMode()), resources.getStringArray(16), item);
        } else if(SettingsManager.KEY_ZOOM_LEVEL.equals(key)) {
            this.showChoiceDialog(key, resources.getString(466), new Integer[]{0, 50, 100, 150}, Integer.valueOf(this.settings.getZoomLevel()), resources.getStringArray(28), item);
        } else if(SettingsManager.KEY_IMAGE_QUALITY.equals(key)) {
            this.showChoiceDialog(key, resources.getString(456), new Integer[]{0, 2, 3, 4}, Integer.valueOf(this.settings.getImageQuality()), resources.getStringArray(21), item);
        } else if(SettingsManager.KEY_MAX_DOWNLOAD_TASKS.equals(key)) {
            this.showChoiceDialog(key, resources.getString(460), new Integer[]{1, 2, 3, 4, 5, 6}, Integer.valueOf(this.settings.getMaxDownloadTasks()), new String[]{"1", "2", "3", "4", "5", "6"}, item);
        } else if(SettingsManager.KEY_DOWNLOAD_RETRY.equals(key)) {
            this.showChoiceDialog(key, resources.getString(451), new Integer[]{0, 3}, Integer.valueOf(this.settings.getDownloadRetryCount() == 3 ? 3 : 0), resources.getStringArray(14), item);
        } else if(SettingsManager.KEY_PRELOAD_MODE.equals(key)) {
            this.showChoiceDialog(key, resources.getString(493), new Integer[]{0, 1, 3}, Integer.valueOf(this.settings.getPreloadMode()), resources.getStringArray(18), item);
        } else if(SettingsManager.KEY_COOKIE_POLICY.equals(key)) {
            this.showChoiceDialog(key, resources.getString(459), new Integer[]{0, 1, 2}, Integer.valueOf(this.settings.getCookiePolicy()), resources.getStringArray(25), item);
        } else if("multilanguage".equals(key)) {
            this.showChoiceDialog(key, resources.getString(468), HashUtil.LANGUAGE_VALUES, DeviceInfo2.getCurrentLanguage(), resources.getStringArray(17), item);
        } else if(SettingsManager.KEY_PAGE_SCROLL_MODE.equals(key)) {
            this.showChoiceDialog(key, resources.getString(455), new Integer[]{1, 2}, Integer.valueOf(Math.abs(this.settings.getPageScrollMode())), resources.getStringArray(19), item);
        } else if(SettingsManager.KEY_CLEAR_RECORD.equals(key)) {
            StatsLogger.log("s163");
            this.showClearRecordDialog();
        }

    }

    @Override
    public final void onValueChanged(String key, Object value) {
        if(key.equals(SettingsManager.KEY_FONT_SIZE)) {
            int intValue = (Integer)value;
            // Resizing text is costly, so the font steps below run only when the size actually
            // differs from the stored one.
            if(this.settings.getFontSize() != intValue) {
                this.settings.setFontSize(intValue);
                if(intValue == 0) {
                    StatsLogger.log("s102");
                } else if(intValue == 1) {
                    StatsLogger.log("s101");
                } else if(intValue == 2) {
                    StatsLogger.log("s100");
                }

                // Applies the new sizes first, then clears cached text before recomputing text
                // size and notifying listeners.
                ActivityBrowser.getInstance().applyFontSizes();
                StringUtils.clearTextCache();
                StringUtils.updateTextSize();
                StringUtils.notifyTextSizeChanged();
            }
        } else if(key.equals(SettingsManager.KEY_ZOOM_LEVEL)) {
            int intValue = (Integer)value;
            this.settings.setZoomLevel(intValue);
            this.settings.applyZoomLevel(intValue);
        } else if(key.equals(SettingsManager.KEY_IMAGE_QUALITY)) {
            int intValue = (Integer)value;
            this.settings.setImageQuality(intValue);
            if(intValue == 0) {
                StatsLogger.log("s103");
            } else if(intValue == 2) {
                StatsLogger.log("s104");
            } else if(intValue == 3) {
                StatsLogger.log("s105");
            } else if(intValue == 4) {
                StatsLogger.log("s106");
            }
        } else if(key.equals(SettingsManager.KEY_BLOCK_POPUPS)) {
            this.settings.setPopupsBlocked(((Boolean)value).booleanValue());
        } else if(key.equals(SettingsManager.KEY_TEXT_ENCODING)) {
            int intValue = (Integer)value;
            this.settings.setTextEncoding(intValue);
        } else if(key.equals(SettingsManager.KEY_MAX_DOWNLOAD_TASKS)) {
            int intValue = (Integer)value;
            switch(intValue) {
            case 1:
                StatsLogger.log("s109");
                break;
            case 2:
                StatsLogger.log("s110");
                break;
            case 3:
                StatsLogger.log("s111");
                break;
            case 4:
                StatsLogger.log("s112");
                break;
            case 5:
                StatsLogger.log("s113");
                break;
            default:
                StatsLogger.log("s114");
                break;
            }

            // Values outside 1..5 are all logged under s114, but the raw value is still stored,
            // applied and broadcast.
            this.settings.setMaxDownloadTasks(intValue);
            this.settings.applyMaxDownloadTasks(intValue);
            MessageSender.sendWithArg(MessageCodes.MAX_DOWNLOAD_TASKS_CHANGED, intValue);
        } else if(key.equals(SettingsManager.KEY_DOWNLOAD_RETRY)) {
            int intValue = (Integer)value;
            if(intValue == 0) {
                StatsLogger.log("s119");
            } else if(intValue == 3) {
                StatsLogger.log("s122");
            }

            this.settings.setDownloadRetryCount(intValue);
        } else if(key.equals(SettingsManager.KEY_DOWNLOAD_TIP)) {
            boolean booleanValue = (Boolean)value;
            this.settings.setDownloadTipEnabled(booleanValue);
        } else if(key.equals(SettingsManager.KEY_CACHE)) {
            boolean booleanValue = (Boolean)value;
            this.settings.setCacheEnabled(booleanValue);
        } else if(key.equals(SettingsManager.KEY_SAVE_FORM)) {
            boolean booleanValue = (Boolean)value;
            if(booleanValue) {
                StatsLogger.log("s128");
            } else {
                StatsLogger.log("s129");
            }

            this.settings.setSaveFormEnabled(booleanValue);
        } else if(key.equals("uc_pref_set_default")) {
            // This key calls updateDefaultBrowser directly. The checkbox on the main page uses
            // "pref_key_default_browser", handled further down.
            updateDefaultBrowser(((Boolean)value).booleanValue());
        } else if(key.equals(SettingsManager.KEY_SAVE_PASSWORD)) {
            boolean booleanValue = (Boolean)value;
            if(booleanValue) {
                StatsLogger.log("s144");
            } else {
                StatsLogger.log("s145");
            }

            this.settings.setSavePasswordEnabled(booleanValue);
        } else if(key.equals(SettingsManager.KEY_INCOGNITO)) {
            boolean booleanValue = (Boolean)value;
            this.settings.setIncognitoEnabled(booleanValue);
            MessageSender.send(MessageCodes.INCOGNITO_CHANGED);
        } else if(key.equals(SettingsManager.KEY_PAGE_SCROLL_MODE)) {
            int intValue = (Integer)value;
            this.settings.setPageScrollMode(intValue);
            MessageSender.sendWithObject(MessageCodes.PAGE_SCROLL_CHANGED, 0, 0, Boolean.valueOf(true));
            if(intValue == 0) {
                StatsLogger.log("s125");
            } else if(intValue == 1) {
                StatsLogger.log("s126");
            } else if(intValue == 2) {
                StatsLogger.log("s127");
            }
        } else if(key.equals(SettingsManager.KEY_BRIGHTNESS)) {
            SettingsManager.getInstance();
            // Maps the slider position 0..1 to a brightness of 25..255.
            int brightness = (int)((Float)value * 230.0F) + 25;
            SettingsManager.getSettings().setBrightness(brightness);
            // Passing -1 when brightness is not customized hands control of the window's
            // brightness back to the system setting.
            if(!ActivityBrowser.isBrightnessCustomized()) {
                BrowserController.setScreenBrightness((Activity)context, -1);
            } else {
                ActivityBrowser.getTextScale((Activity)context);
            }
        } else if(key.equals(SettingsManager.KEY_SEARCH_BAR)) {
            if((Boolean)value) {
                StatsLogger.log("s149");
            } else {
                StatsLogger.log("s150");
            }

            // The search bar flag is stored as 1 or 0 rather than as a boolean.
            SettingsManager.getSettings().setSearchBarShown(((Boolean)value).booleanValue() ? 1 : 0);
        } else if(key.equals(SettingsManager.KEY_KEEP_SCREEN_ON)) {
            boolean booleanValue = (Boolean)value;
            SettingsManager.getSettings().setKeepScreenOn(booleanValue);
            if(booleanValue) {
                StatsLogger.log("s123");
            } else {
                StatsLogger.log("s124");
            }
        } else if(key.equals(SettingsManager.KEY_JAVASCRIPT)) {
            boolean booleanValue = (Boolean)value;
            this.settings.setJavaScriptEnabled(booleanValue);
        } else if(key.equals(SettingsManager.KEY_PLUGINS)) {
            boolean booleanValue = (Boolean)value;
            this.settings.setPluginsEnabled(booleanValue);
        } else if(key.equals(SettingsManager.KEY_COOKIE_POLICY)) {
            int intValue = (Integer)value;
            switch(intValue) {
            case 0:
                StatsLogger.log("s136");
                break;
            case 1:
                StatsLogger.log("s137");
                break;
            default:
                StatsLogger.log("s138");
                break;
            }

            this.settings.setCookiePolicy(intValue);
        } else if(key.equals(SettingsManager.KEY_SECURITY_WARNINGS)) {
            this.settings.setSecurityWarningsEnabled(((Boolean)value).booleanValue());
        } else if(key.equals(SettingsManager.KEY_GEOLOCATION)) {
            this.settings.setGeolocationEnabled(((Boolean)value).booleanValue());
        } else if(key.equals("pref_key_default_browser")) {
            try {
                // The toggled value is ignored; the current default state decides. If the app is
                // already default, that status is cleared; otherwise it is requested and the page
                // closes. Any exception is swallowed.
                if(DefaultBrowserHandler.isUcBrowserDefault()) {
                    StatsLogger.log("s143");
                    MessageSender.send(MessageCodes.CLEAR_DEFAULT_BROWSER);
                } else {
                    StatsLogger.log("s142");
                    MessageSender.send(MessageCodes.SET_DEFAULT_BROWSER);
                    this.fadeOutPage();
                }
            } catch (Exception e) {
            }
        } else if(SettingsManager.KEY_REMEMBER_TABS.equals(key)) {
            this.settings.setRememberTabs(((Boolean)value).booleanValue());
        } else if(key.equals(SettingsManager.KEY_DISPLAY_MODE)) {
            int intValue = (Integer)value;
            if(intValue == 0) {
                StatsLogger.log("s02");
            } else if(intValue == 1) {
                StatsLogger.log("s03");
            } else if(intValue == 2) {
                StatsLogger.log("s04");
            }

            // Values outside 0..2 are logged by none of the branches above and are neither stored
            // nor broadcast.
            if(intValue >= 0 && intValue <= 2) {
                SettingsManager.setDisplayMode(intValue);
                MessageSender.send(MessageCodes.DISPLAY_MODE_CHANGED);
            }
        } else if(key.equals(SettingsManager.KEY_PRELOAD_MODE)) {
            int intValue = (Integer)value;
            this.settings.setPreloadMode(intValue);
            if(intValue == 0) {
                StatsLogger.log("s157");
            } else if(intValue == 1) {
                StatsLogger.log("s158");
            } else if(intValue == 3) {
                StatsLogger.log("s159");
            }
        } else if(key.equals("PAGE_SCROLL_SET0")) {
            boolean booleanValue = (Boolean)value;
            SettingsManager.getSettings().setVolumeKeyScrollEnabled(booleanValue);
            StatsLogger.log("s152");
        } else if(key.equals("PAGE_SCROLL_SET1")) {
            boolean booleanValue = (Boolean)value;
            // The cached flag stops a repeated store when the reported state matches what was last
            // seen. The stats code is logged either way.
            if(booleanValue != this.pageScrollFlag1) {
                SettingsManager.getSettings().setTouchScrollEnabled(booleanValue ? 1 : 0);
                this.pageScrollFlag1 = booleanValue;
            }

            StatsLogger.log("s153");
        } else if(key.equals("PAGE_SCROLL_SET2")) {
            boolean booleanValue = (Boolean)value;
            // For example, with stored mode 2, turning the box off stores -2 and turning it back
            // on stores 2. The chosen mode is kept in the size while the sign tracks the checkbox.
            if(booleanValue != this.pageScrollFlag2) {
                // The sign of the stored mode says whether the buttons are on, its size the mode.
                int mode = Math.abs(this.settings.getPageScrollMode());
                this.settings.setPageScrollMode(booleanValue ? mode : -mode);
                MessageSender.send(MessageCodes.PAGE_SCROLL_BUTTONS_CHANGED);
                this.pageScrollFlag2 = booleanValue;
            }

            // scrollItem is null until screen 492 has been built once, so the enable step is
            // skipped before then.
            if(this.scrollItem != null) {
                if(!booleanValue) {
                    this.scrollItem.disable();
                } else {
                    this.scrollItem.enable();
                }
            }

            StatsLogger.log("s154");
        } else if(key.equals(SettingsManager.KEY_PRELOAD_IMAGES)) {
            boolean booleanValue = (Boolean)value;
            SettingsManager.getSettings().setPreloadImagesEnabled(booleanValue);
            if(booleanValue) {
                StatsLogger.log("s160");
            } else {
                StatsLogger.log("s161");
            }
        } else if(key.equals(SettingsManager.KEY_FULL_SCREEN)) {
            boolean booleanValue = (Boolean)value;
            SettingsManager.getSettings().setFullScreenEnabled(booleanValue);
            MessageSender.send(MessageCodes.FULL_SCREEN_CHANGED);
        } else if(key.equals(SettingsManager.KEY_AD_BLOCK)) {
            boolean booleanValue = (Boolean)value;
            SettingsManager.getSettings().setAdBlockEnabled(booleanValue);
            if(booleanValue) {
                StatsLogger.log("s1660");
            } else {
                StatsLogger.log("s1670");
            }
        } else if(key.equals(SettingsManager.KEY_STATUS_BAR)) {
            boolean booleanValue = (Boolean)value;
            SettingsManager.getSettings().setStatusBarShown(booleanValue);
        } else if(key.equals(SettingsManager.KEY_ZOOM_BUTTONS)) {
            boolean booleanValue = (Boolean)value;
            SettingsManager.getSettings().setZoomButtonsShown(booleanValue);
        } else if(key.equals(SettingsManager.KEY_NOTIFICATION)) {
            boolean booleanValue = (Boolean)value;
            SettingsManager.getSettings().setNotificationShown(booleanValue);
            if(!booleanValue) {
                StatsLogger.log("s175");
            }
        } else if(key.equals(SettingsManager.KEY_PUSH_MESSAGE)) {
            boolean booleanValue = (Boolean)value;
            SettingsManager.getSettings().setPushMessageEnabled(booleanValue);
            if(!booleanValue) {
                StatsLogger.log("s177");
            }
        }

    }

    @Override
    public final void onGroupSelectionChanged(String key, Object value, int index) {
        if(key.equals(SettingsManager.KEY_DOWNLOAD_PATH)) {
            // The index must be within profileNames, which buildProfileGroup read together with
            // the checkbox list.
            if((Boolean)value && index >= 0 && index < this.profileNames.size()) {
                this.settings.setDownloadPath((String)this.profileNames.get(index));

                // Only one download location can stay checked.
                for(int i = 0; i < this.rootGroup.getItemCount(); ++i) {
                    CheckBoxSettingItem item = (CheckBoxSettingItem)this.rootGroup.getItem(i);
                    if(i != index) {
                        item.uncheck();
                    }
                }

                if(index == 0) {
                    StatsLogger.log("s155");
                } else {
                    StatsLogger.log("s156");
                }
            }

            this.currentPage.refresh();
        }
    }

    /**
     * Clears each selected category, where selected must hold five entries in the dialog's row
     * order. It also records which rows were chosen in the clear-record flags so the next dialog
     * preselects them. Failures in individual platform clear calls are caught and ignored, letting
     * the other categories still run.
     */
    public final void clearSelectedData(boolean[] selected) {
        int flags;
        // Without settings, the flags start from 0 and are computed but not saved.
        if(this.settings != null) {
            flags = this.settings.getClearRecordFlags();
        } else {
            flags = 0;
        }

        if(selected[0]) {
            BrowserBridge.getInstance();
            Context ctx = context;
            // The cache message and the deletion of the app cache directory happen only when a
            // BrowserController instance exists. The WebView cache clear below is tried in every
            // case.
            if(BrowserController.getInstance() != null) {
                BrowserController.postMessage(MessageCodes.CLEAR_CACHE);

                try {
                    File cacheDir = ctx.getCacheDir();
                    if(cacheDir != null && cacheDir.isDirectory()) {
                        BrowserBridge.deleteRecursively(cacheDir);
                    }
                } catch (Exception e) {
                }
            }

            try {
                (new WebView(ctx)).clearCache(true);
            } catch (Throwable e) {
            }

            if(ctx != null) {
                // Also removes the cache_flash directory under CardFactory's data directory.
                BrowserBridge.deleteRecursively(new File(CardFactory.getDataDir() + "/cache_flash"));
            }

            // The bit for each row is set when chosen and cleared when not. Choosing rows 0 and 3,
            // for example, leaves bits 1 and 8 set and clears 2, 4 and 16.
            flags = StringUtils.setFlag(flags, 1);
        } else {
            flags = StringUtils.clearFlag(flags, 1);
        }

        if(selected[1]) {
            BrowserBridge.getInstance().clearCache();

            try {
                CookieManager.getInstance().removeAllCookie();
            } catch (Throwable e) {
            }

            flags = StringUtils.setFlag(flags, 2);
        } else {
            flags = StringUtils.clearFlag(flags, 2);
        }

        if(selected[2]) {
            MessageSender.send(MessageCodes.CLEAR_PASSWORDS);
            WebViewDatabase database = WebViewDatabase.getInstance(context);

            try {
                database.clearUsernamePassword();
                database.clearHttpAuthUsernamePassword();
            } catch (Throwable e) {
            }

            BrowserBridge.getInstance();
            BrowserBridge.clearFormCache();
            flags = StringUtils.setFlag(flags, 4);
        } else {
            flags = StringUtils.clearFlag(flags, 4);
        }

        if(selected[3]) {
            UserHistory.getInstance().clearBrowsing();
            UserHistory.getInstance().clearInputUrls();
            flags = StringUtils.setFlag(flags, 8);
        } else {
            flags = StringUtils.clearFlag(flags, 8);
        }

        if(selected[4]) {
            UserHistory.getInstance().clearKeywords();
            flags = StringUtils.setFlag(flags, 16);
        } else {
            flags = StringUtils.clearFlag(flags, 16);
        }

        // History is saved only when row 3 or row 4 was chosen, since those are the rows that
        // changed history or keyword data.
        if(StringUtils.hasFlag(flags, 8) || StringUtils.hasFlag(flags, 16)) {
            UserHistory.getInstance().save();
        }

        if(this.settings != null) {
            this.settings.setClearRecordFlags(flags);
        }

        Toast.makeText(context, ResourceManager.getInstance().getString(62), Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs only for the "reset" action. It resets stored data, clears default-browser status,
     * rebuilds the visible main page in place, restores download preferences, re-applies display
     * settings and rebroadcasts the task limit.
     */
    public final void resetSettings(String action) {
        if(action.equals("reset")) {
            StatsLogger.log("s147");
            DeviceInfo2.setLanguageSelected(false);
            BrowserBridge.getInstance().resetData();
            MessageSender.send(MessageCodes.CLEAR_DEFAULT_BROWSER);
            if(this.currentPage != null) {
                // buildMainPage runs after resetData, so the rebuilt rows read whatever values
                // resetData leaves. Replacing the screen keeps the same page view and stack.
                this.currentPage.setScreen(this.buildMainPage());
            }

            // Silent download and the download tip are switched on, and the path index and
            // download count are set to 0, before RESET_DOWNLOAD_SETTINGS is posted.
            DownloadPrefs.setSilentDownload(true);
            DownloadPrefs.setDownloadPathIndex(0);
            DownloadPrefs.setDownloadCount(0);
            MessageSender.send(MessageCodes.RESET_DOWNLOAD_SETTINGS);
            DownloadPrefs.setShowDownloadTip(true);
            ActivityBrowser.applyDisplaySettings((Activity)context);
            MessageSender.sendWithArg(MessageCodes.MAX_DOWNLOAD_TASKS_CHANGED, SettingsManager.getSettings().getMaxDownloadTasks());
            // With false, updateDefaultBrowser only runs its handler query; the default status
            // itself was cleared by the message posted above.
            updateDefaultBrowser(false);
            Toast.makeText(context, ResourceManager.getInstance().getString(507), Toast.LENGTH_SHORT).show();
        }

    }
}
