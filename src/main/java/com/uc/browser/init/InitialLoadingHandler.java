/*
 * Drives browser startup as a chain of messages. SHOW_LOADING chooses between a snapshot screen
 * and the animated loading view, then sends INIT_RESOURCES. INIT_RESOURCES sets up the theme,
 * strings and browser engine, then either starts the data loader or sends LOADING_FINISHED
 * straight away. LOADING_FINISHED opens either the guide or the main view pieces, ending in
 * POST_INIT, which loads the remaining state and handles the launch intent. The handler passes
 * itself to the loader as a ReportListener; its onStageEvent(1) and startNextStage both send
 * LOADING_FINISHED, and skipLoading carries the early choice through the later stages.
 */
package com.uc.browser.init;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.webkit.CookieSyncManager;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.BrowserController;
import com.uc.browser.UCBrowser;
import com.uc.browser.crash.NotificationService;
import com.uc.platform.DownloadPrefs;
import com.uc.platform.PlatformSupport;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import unnamed.BaseHandler;
import unnamed.BitmapHolder;
import unnamed.BrowserBridge;
import unnamed.DeviceFeatures;
import unnamed.FileStorage;
import unnamed.HashUtil;
import unnamed.HistoryEntry;
import unnamed.MessageCodes;
import unnamed.MessageSender;
import unnamed.NetworkChecks;
import unnamed.ReportListener;
import unnamed.ResourceManager;
import unnamed.SettingsManager;
import unnamed.StatsLogger;
import unnamed.StringUtils;
import unnamed.StringUtils2;
import unnamed.ThemeSupport;
import unnamed.ToastHelper;
import unnamed.UsDataManager;
import unnamed.UserHistory;

public final class InitialLoadingHandler extends BaseHandler implements ReportListener {
    /**
     * Created on SHOW_LOADING, animated only when loading is not skipped, and dropped at the end
     * of POST_INIT.
     */
    private ViewInitialLoading loadingView;
    /**
     * Set once INIT_RESOURCES has started the data loader, so that POST_INIT does not repeat the
     * location and device setup done there.
     */
    private boolean loaderStarted = false;
    /**
     * True when the snapshot, the cached data or a current version is missing, or a reset is
     * pending. It selects the animated view and the early loader, and it stops POST_INIT from
     * recording launch time.
     */
    private boolean skipLoading = false;
    /**
     * Guards initDeviceInfo so that it runs at most once, whether it is called from INIT_RESOURCES
     * or from POST_INIT.
     */
    private boolean initDone = false;

    @Override
    public final void onStageData(int i, Object obj) {
    }

    /**
     * Every key event is reported as handled, so keys are consumed during startup.
     */
    @Override
    public final boolean onKeyEvent(int i) {
        return true;
    }

    /**
     * Registers the four codes that handleMessage branches on.
     */
    public InitialLoadingHandler() {
        registerMessage(MessageCodes.LOADING_FINISHED);
        registerMessage(MessageCodes.POST_INIT);
        registerMessage(MessageCodes.INIT_RESOURCES);
        registerMessage(MessageCodes.SHOW_LOADING);
    }

    /**
     * Restores saved location fixes from the "LbsGpsVct" file, but only when location mode is not
     * 1 and no history records are held yet. The file holds an int count followed by twelve UTF
     * strings per entry, and the first six strings of each entry go to saveLocationSnapshot.
     */
    private static void loadLbsGpsVectors() {
        BrowserBridge browserBridge = BrowserBridge.getInstance();
        if (SettingsManager.getPreferences().getLocationMode() != 1
                && (DeviceFeatures.historyRecords == null || DeviceFeatures.historyRecords.isEmpty())) {
            byte[] data = FileStorage.readBytes("LbsGpsVct");
            if (data != null) {
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                // Any read error, such as a file shorter than its count, ends the loop silently;
                // fixes passed to the bridge before the error stay saved.
                try {
                    // A count of zero or less reads no entries.
                    int readInt = dataInputStream.readInt();
                    if (DeviceFeatures.historyRecords == null) {
                        DeviceFeatures.historyRecords = new Vector(10);
                    }
                    for (int i = 0; i < readInt; i++) {
                        HistoryEntry historyEntry = new HistoryEntry();
                        historyEntry.latitude = dataInputStream.readUTF();
                        historyEntry.longitude = dataInputStream.readUTF();
                        historyEntry.altitude = dataInputStream.readUTF();
                        historyEntry.accuracy = dataInputStream.readUTF();
                        historyEntry.speed = dataInputStream.readUTF();
                        historyEntry.bearing = dataInputStream.readUTF();
                        historyEntry.time = dataInputStream.readUTF();
                        historyEntry.provider = dataInputStream.readUTF();
                        historyEntry.cellId = dataInputStream.readUTF();
                        historyEntry.areaCode = dataInputStream.readUTF();
                        historyEntry.countryCode = dataInputStream.readUTF();
                        historyEntry.networkCode = dataInputStream.readUTF();
                        String latitude = historyEntry.latitude;
                        String longitude = historyEntry.longitude;
                        String altitude = historyEntry.altitude;
                        String accuracy = historyEntry.accuracy;
                        String speed = historyEntry.speed;
                        String bearing = historyEntry.bearing;
                        String time = historyEntry.time;
                        String provider = historyEntry.provider;
                        String cellId = historyEntry.cellId;
                        String areaCode = historyEntry.areaCode;
                        String countryCode = historyEntry.countryCode;
                        String networkCode = historyEntry.networkCode;
                        browserBridge.saveLocationSnapshot(latitude, longitude, altitude, accuracy, speed, bearing);
                    }
                } catch (Exception e2) {
                } finally {
                    // Both streams are closed quietly, whether or not reading succeeded.
                    com.uc.bordcast.CardFactory.closeQuietly(dataInputStream);
                    com.uc.bordcast.CardFactory.closeQuietly(byteArrayInputStream);
                }
            }
        }
    }

    /**
     * Copies the stored device ID into DeviceFeatures when it is non-empty, then sets hasDeviceId
     * from whatever ID is held after that. File storage is loaded if it was not loaded on entry.
     */
    private void initDeviceInfo() {
        if (!this.initDone) {
            this.initDone = true;
            // Read first so that the load below runs only when storage was not loaded before this
            // call.
            boolean loaded = FileStorage.isLoaded();
            String deviceId = DownloadPrefs.getDeviceId(this.context);
            if (StringUtils.isNotEmpty(deviceId)) {
                DeviceFeatures.deviceId = deviceId;
            }
            DeviceFeatures.hasDeviceId = StringUtils.isNotEmpty(DeviceFeatures.deviceId);
            if (!loaded) {
                FileStorage.load();
            }
        }
    }

    @Override
    public final void onStageEvent(int i) {
        // Only stage 1 ends loading; every other stage is ignored.
        if (i == 1) {
            MessageSender messageSender = this.sender;
            MessageSender.send(MessageCodes.LOADING_FINISHED);
        }
    }

    @Override
    public final void handleMessage(Message message) {
        // z is never changed, so useCache is simply the opposite of skipLoading. z1 becomes true
        // only when the loader starts.
        boolean z = true;
        boolean z1 = false;
        if (message.what == MessageCodes.SHOW_LOADING) {
            boolean hasSnapshot = HashUtil.getInstance().hasSnapshot();
            boolean hasCachedData = UsDataManager.getInstance().loadStore();
            // A last-saved version that is not current sets reset flag 1.
            boolean versionValid = StringUtils2.isCurrentVersion(SettingsManager.getPreferences().getLastVersion());
            if (!versionValid) {
                UsDataManager.getInstance().resetFlag = 1;
            }
            // Without a usable startup snapshot the animated loading view is shown and the data loader starts early.
            this.skipLoading = !versionValid || DeviceFeatures.pendingReset || !hasSnapshot || !hasCachedData;
            // Example: a fresh install with no snapshot gives skipLoading true and useCache false,
            // so the view skips the snapshot and inflates the dot layout.
            boolean useCache = this.skipLoading ? false : z;
            this.loadingView = new ViewInitialLoading(this.context, this, useCache);
            showView(this.loadingView);
            MessageSender messageSender = this.sender;
            MessageSender.send(MessageCodes.INIT_RESOURCES);
        } else if (message.what == MessageCodes.INIT_RESOURCES) {
            NetworkChecks.initialize(ActivityBrowser.getInstance());
            FileStorage.prepare();
            ResourceManager resourceManager = ResourceManager.getInstance();
            boolean c = ActivityBrowser.isFlagSet();
            int fallback;
            // Theme choice: when the flag is set but theme support is unavailable, theme 0 is
            // loaded with the fallback set. When the flag is set and support is available, theme 1
            // is loaded; plugin night mode turns on if it loads, otherwise the fallback is set.
            // When the flag is clear, theme 0 is loaded with no fallback and no night mode.
            if (c && !ThemeSupport.isAvailable()) {
                fallback = 1;
                c = false;
            } else {
                fallback = 0;
            }
            boolean themeLoaded = resourceManager.loadTheme(c ? 1 : 0);
            if (fallback != 0 || c && !themeLoaded) {
                ResourceManager.setThemeFallback(true);
            } else if (c) {
                com.uc.plugin.PluginRegistry.nightOn();
            }
            ActivityBrowser.getInstance().applyFontSizes();
            StringUtils.initialize();
            StringUtils.loadDefaults();
            BrowserBridge instance = BrowserBridge.getInstance();
            instance.initEngine();
            Display defaultDisplay = ActivityBrowser.getInstance().getWindowManager().getDefaultDisplay();
            // Scroll bounds take the width and height of the default display at startup.
            BrowserBridge.setScrollBounds(defaultDisplay.getWidth(), defaultDisplay.getHeight());
            BrowserController.getInstance().getListener();
            BrowserBridge.initServices();
            instance.setListener(BrowserController.getInstance().getListener());
            // A 1×1 bitmap is stored as the shared empty bitmap.
            StringUtils.emptyBitmap = BitmapHolder.create(1, 1);
            MessageSender messageSender2 = this.sender;
            MessageSender.send(MessageCodes.ENGINE_READY);
            // On the skipped-loading path, this starts the dots, restores locations and device
            // info now, and starts the URL request with this handler as its listener.
            if (this.skipLoading) {
                if (this.loadingView != null) {
                    this.loadingView.startAnimation();
                }
                loadLbsGpsVectors();
                initDeviceInfo();
                // A pending reset sets flag 2 only when no flag is set yet, so the version reset
                // value 1 takes priority. The pending flag is then cleared.
                if (DeviceFeatures.pendingReset) {
                    if (UsDataManager.getInstance().resetFlag == 0) {
                        UsDataManager.getInstance().resetFlag = 2;
                    }
                    DeviceFeatures.pendingReset = false;
                }
                UsDataManager.getInstance().requestUrls(true, true, this);
                this.loaderStarted = true;
                z1 = this.loaderStarted;
            }
            // With a usable snapshot no loader runs, so loading ends immediately.
            if (!z1) {
                MessageSender messageSender3 = this.sender;
                MessageSender.send(MessageCodes.LOADING_FINISHED);
            }
        } else if (message.what == MessageCodes.LOADING_FINISHED) {
            if (this.loadingView != null) {
                this.loadingView.stopAnimation();
            }
            MessageSender messageSender4 = this.sender;
            MessageSender.send(MessageCodes.HIDE_LOADING);
            // On first run the guide is shown and the method returns, so neither the main view
            // messages nor POST_INIT are sent from here.
            if (SettingsManager.getInstance().isFirstRun()) {
                MessageSender messageSender = this.sender;
                MessageSender.send(MessageCodes.SHOW_GUIDE);
                return;
            }
            // POST_INIT is sent last, after the main view, tabs, toolbar, homepage and address bar
            // messages.
            MessageSender messageSender2 = this.sender;
            MessageSender.send(MessageCodes.SHOW_MAIN_VIEW);
            messageSender2 = this.sender;
            MessageSender.send(MessageCodes.RESTORE_TABS);
            messageSender2 = this.sender;
            MessageSender.send(MessageCodes.INIT_TOOLBAR);
            messageSender2 = this.sender;
            MessageSender.send(MessageCodes.INIT_HOMEPAGE);
            messageSender2 = this.sender;
            MessageSender.send(MessageCodes.INIT_ADDRESS_BAR);
            messageSender2 = this.sender;
            MessageSender.send(MessageCodes.POST_INIT);
        } else if (message.what == MessageCodes.POST_INIT) {
            // On the snapshot path the location and device setup was not done earlier, so it runs
            // here, followed by a data refresh.
            if (!this.loaderStarted) {
                loadLbsGpsVectors();
                initDeviceInfo();
                UsDataManager.getInstance().refresh();
            }
            BrowserBridge.getInstance().flushStore();
            // A failure to start cookie sync is swallowed so that the rest of startup still runs.
            try {
                CookieSyncManager.getInstance().startSync();
            } catch (Exception e) {
            }
            UserHistory.getInstance().load();
            ToastHelper.init();
            DownloadPrefs.setInsufficientSpaceTipsShown(false);
            SettingsManager.getInstance().initialize();
            BrowserController.getInstance().initialize();
            MessageSender messageSender2 = this.sender;
            MessageSender.send(MessageCodes.STARTUP_COMPLETE);
            messageSender2 = this.sender;
            MessageSender.send(MessageCodes.START_SYNC);
            messageSender2 = this.sender;
            MessageSender.send(MessageCodes.CHECK_PLUGINS);
            Intent intent = ActivityBrowser.getInstance().getIntent();
            // A launch intent whose action is not MAIN is passed on for handling. Otherwise, when
            // recovery is needed and a pending URL is saved, that URL is opened once and then
            // cleared.
            if (intent != null && !"android.intent.action.MAIN".equals(intent.getAction())) {
                messageSender2 = this.sender;
                MessageSender.sendWithData(MessageCodes.HANDLE_INTENT, 0, 0, intent);
            } else if (ActivityBrowser.needsRecovery && !TextUtils.isEmpty(SettingsManager.getPreferences().getPendingUrl())) {
                messageSender2 = this.sender;
                MessageSender.sendWithData(MessageCodes.OPEN_PENDING_URL, 0, 0, SettingsManager.getPreferences().getPendingUrl());
                SettingsManager.getPreferences().setPendingUrl("");
            }
            StatsLogger.addStat(3, StatsLogger.STAT_LAUNCH);
            // Launch time is recorded only on the snapshot path.
            if (!this.skipLoading) {
                StatsLogger.recordLaunchTime(UCBrowser.startTime);
            }
            ActivityBrowser instance2 = ActivityBrowser.getInstance();
            instance2.startService(new Intent(instance2, NotificationService.class));
            if (PlatformSupport.isSupported()) {
                messageSender2 = this.sender;
                MessageSender.send(MessageCodes.PLATFORM_INIT);
            }
            // Once this is set, ViewInitialLoading no longer uses the snapshot bitmap.
            ActivityBrowser.pendingReload = true;
            // The loading view is released because startup is done.
            if (this.loadingView != null) {
                this.loadingView = null;
            }
        }
    }

    @Override
    public final void startNextStage() {
        MessageSender messageSender = this.sender;
        MessageSender.send(MessageCodes.LOADING_FINISHED);
    }
}
