/*
 * Runs the browser's main activity. onCreate loads settings and the language, records how the
 * previous run ended, builds the controllers and modules, and only then sets created and sends
 * ACTIVITY_CREATED. Key, touch, menu, result and intent callbacks are passed to the
 * BrowserController singleton or the message bus. Most of them are ignored until created is true,
 * and the input ones are also refused while the static destroying flag is set. onResume and
 * onPause store run states 0 and 1 through FileStorage and switch cookie syncing and WebView
 * platform notifications, and onPause also keeps the last page URL. onDestroy tears the controller
 * down and ends in exitProcess, which kills the process after optionally arming a relaunch.
 */
package com.uc.browser;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.uc.bordcast.BroadcastController;
import com.uc.bordcast.CardFactory;
import com.uc.bordcast.GooglePlayForceUpdateUSReceiver;
import com.uc.bordcast.MediaPlayerBroadcastReceiver;
import com.uc.browser.bookmark.BookmarkController;
import com.uc.browser.crash.NotificationService;
import com.uc.browser.customview.CustomViewController;
import com.uc.browser.homepage.HomepageController;
import com.uc.browser.init.InitialLoadingHandler;
import com.uc.browser.tr.R;
import com.uc.filemanager.FileManagerController;
import com.uc.platform.PlatformContext;
import com.uc.platform.StorageInfo;
import com.uc.setting.SettingController;
import com.uc.userguide.UserGuideController;

import unnamed.BaseHandler;
import unnamed.BrowserBridge;
import unnamed.BrowserHost;
import unnamed.ClipboardController;
import unnamed.CoreModule;
import unnamed.DataModule;
import unnamed.DefaultBrowserHandler;
import unnamed.DensityUtil;
import unnamed.DeviceInfo2;
import unnamed.DownloadHandler;
import unnamed.FileStorage;
import unnamed.HashUtil;
import unnamed.MediaLibraryHandler;
import unnamed.MessageCodes;
import unnamed.MessageSender;
import unnamed.NetworkChecks;
import unnamed.PopupController;
import unnamed.ResourceManager;
import unnamed.ServiceModule;
import unnamed.SettingsManager;
import unnamed.StartupModule;
import unnamed.EventCenter;
import unnamed.StatsLogger;
import unnamed.StringUtils;
import unnamed.SystemModule;
import unnamed.UiModule;

public class ActivityBrowser extends ActivityWithUCMenu
      implements View.OnCreateContextMenuListener, BrowserHost, NetworkChecks.Listener {
   /**
    * Set to the newest instance at the start of onCreate and not reset in onDestroy, so it is null
    * only before the first onCreate.
    */
   private static ActivityBrowser instance;
   /**
    * Key codes that dispatchKeyEvent swallows and onKeyDown reports as handled; isBlockedKey
    * compares the key against every slot.
    */
   private int[] blockedKeyCodes = new int[4];
   /**
    * Becomes true only at the end of onCreate, once every controller exists; most callbacks check
    * it so they do not reach BrowserController.getInstance() before that controller is built.
    */
   private boolean created = false;
   /**
    * Guards exitProcess so that a second call returns at once.
    */
   private boolean exiting = false;
   /**
    * Read by applyFullscreen: true hides the status bar and false shows it.
    */
   public static boolean fullscreen = false;
   /**
    * When true, exitProcess arms an alarm that starts this activity again about one second after
    * the process is killed.
    */
   public boolean restartOnKill = false;
   /**
    * Checked by onResume together with run state 1 to blank the saved last URL.
    */
   public static boolean pendingReload = false;
   /**
    * Set in onCreate when the stored run state is anything but 2.
    */
   public static boolean needsRecovery = false;
   /**
    * Static, so every instance sees it; while it is true, input is refused, onPause and onResume
    * skip their work, and onDestroy skips exitCleanup.
    */
   public static boolean destroying = false;

   public static ActivityBrowser getInstance() {
      return instance;
   }

   /**
    * Maps the orientation setting to a requested orientation: mode 0 gives unspecified (-1), 1
    * gives landscape (0), 2 gives portrait (1), and any other mode leaves the request alone. With
    * an exposed hardware keyboard (hardKeyboardHidden 1, HARDKEYBOARDHIDDEN_NO) the request is
    * forced to unspecified whatever the setting says. Each branch compares first, so an unchanged
    * request is not sent again, and a null activity does nothing.
    */
   public static void applyOrientation(Activity activity) {
      if(activity != null) {
         if(activity.getResources().getConfiguration().hardKeyboardHidden == 1) {
            activity.setRequestedOrientation(-1);
         } else {
            SettingsManager.getInstance();
            int mode = SettingsManager.getOrientationMode();
            if(mode == 0) {
               if(activity.getRequestedOrientation() != -1) {
                  activity.setRequestedOrientation(-1);
               }
            } else if(mode == 1) {
               if(activity.getRequestedOrientation() != 0) {
                  activity.setRequestedOrientation(0);
               }
            } else if(mode == 2 && activity.getRequestedOrientation() != 1) {
               activity.setRequestedOrientation(1);
            }
         }
      }

   }

   public static void applyFullscreen(Window window) {
      if(fullscreen) {
         DensityUtil.setStatusBarVisible(window, false);
      } else {
         DensityUtil.setStatusBarVisible(window, true);
      }

   }

   /**
    * Linear scan that returns true on the first equal entry.
    */
   private boolean isBlockedKey(int keyCode) {
      boolean blocked = false;

      for(int index = 0; index < this.blockedKeyCodes.length; ++index) {
         if(this.blockedKeyCodes[index] == keyCode) {
            blocked = true;
            break;
         }
      }

      return blocked;
   }

   /**
    * Passes the activity and the saved brightness setting to BrowserController.setScreenBrightness
    * and returns its float result; onWindowFocusChanged calls it only for that effect and ignores
    * the value.
    */
   public static float getTextScale(Activity activity) {
      return BrowserController.setScreenBrightness(activity, SettingsManager.getSettings().getBrightness());
   }

   /**
    * Orientation is applied first, then status-bar visibility; unlike applyOrientation, this needs
    * a non-null activity because getWindow is called on it.
    */
   public static void applyDisplaySettings(Activity activity) {
      applyOrientation(activity);
      applyFullscreen(activity.getWindow());
   }

   /**
    * True when the user has chosen the night theme.
    */
   public static boolean isFlagSet() {
      return SettingsManager.getSettings().isNightMode();
   }

   public static boolean isBrightnessCustomized() {
      return SettingsManager.getSettings().isCustomBrightness();
   }

   public static boolean isDestroying() {
      return destroying;
   }

   /**
    * Stops NotificationService, optionally arms the relaunch alarm, and then kills its own
    * process, so nothing after a call to this method runs; the exiting flag makes repeated calls
    * no-ops.
    */
   final void exitProcess() {
      if(!this.exiting) {
         this.exiting = true;
         this.stopService(new Intent(this, NotificationService.class));
         if(this.restartOnKill) {
            Intent intent = new Intent(this, ActivityBrowser.class);
            intent.setAction("android.intent.action.MAIN");
            // The intent targets this activity with the MAIN action, so the alarm reopens the
            // browser as a normal launch.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 335544320);
            AlarmManager alarmManager = (AlarmManager)this.getSystemService("alarm");
            // The trigger time is wall-clock now plus 1000 ms, so the relaunch fires about one
            // second after the kill below.
            alarmManager.set(1, System.currentTimeMillis() + 1000L, pendingIntent);
         }

         android.os.Process.killProcess(android.os.Process.myPid());
      }

   }

   /**
    * Pushes the availability flag into the current tab's WebView. If the controller has an
    * activity, it sends NETWORK_CHANGED now and again 2000 ms later with argument 1. The report
    * decision uses a fresh NetworkChecks.isConnected() rather than the parameter; when that is
    * false, a SessionReporter is built for the activity and report() is called.
    */
   public final void onNetworkChanged(boolean available) {
      if(this.created && BrowserController.getInstance() != null) {
         BrowserController controller = BrowserController.getInstance();
         if(controller.getCurrentWindow() != null) {
            WebView webView = controller.getCurrentWindow().getWebView();
            if(webView != null) {
               webView.setNetworkAvailable(available);
            }
         }

         BrowserController current = BrowserController.getInstance();
         if(current.browserActivity != null) {
            boolean connected = NetworkChecks.isConnected();
            BrowserController.sendMessageById(MessageCodes.NETWORK_CHANGED);
            BrowserController.postMessageDelayed(MessageCodes.NETWORK_CHANGED, 1, 2000L);
            if(!connected) {
               new SessionReporter(current.browserActivity);
               SessionReporter.report();
            }
         }

      }
   }

   /**
    * Reads the three text sizes in pixels and shifts each by 2 px by the font-size setting: 0
    * shrinks, 2 enlarges, any other value keeps them. For example, a small size of 24 px becomes
    * 22 with setting 0 and 26 with setting 2. The sizes, the horizontal dpi, the
    * point/inch/millimetre unit dimensions and the line spacing then go to
    * BrowserBridge.setScreenMetrics.
    */
   public final void applyFontSizes() {
      float[] unitSizes = new float[]{this.getResources().getDimension(R.dimen.unit_pt),
            this.getResources().getDimension(R.dimen.unit_in),
            this.getResources().getDimension(R.dimen.unit_mm)};
      int smallSize = this.getResources().getDimensionPixelSize(R.dimen.juc_text_small);
      int mediumSize = this.getResources().getDimensionPixelSize(R.dimen.juc_text_medium);
      int largeSize = this.getResources().getDimensionPixelSize(R.dimen.juc_text_large);
      int fontSize = SettingsManager.getSettings().getFontSize();
      if(fontSize == 0) {
         smallSize -= 2;
         mediumSize -= 2;
         largeSize -= 2;
      } else if(fontSize == 2) {
         smallSize += 2;
         mediumSize += 2;
         largeSize += 2;
      }

      BrowserBridge.getInstance();
      this.getResources().getDimension(R.dimen.juc_multiple_font);
      BrowserBridge.setScreenMetrics(smallSize, mediumSize, largeSize,
            this.getResources().getDisplayMetrics().xdpi, unitSizes,
            this.getResources().getDimensionPixelSize(R.dimen.wap10_line_space));
   }

   /**
    * Returns false without dispatching before setup finishes, while destroying, or once finishing;
    * a blocked key is reported as handled so it reaches no view.
    */
   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      boolean handled;
      if(!destroying && this.created && !this.isFinishing()) {
         if(this.isBlockedKey(event.getKeyCode())) {
            handled = true;
         } else {
            handled = super.dispatchKeyEvent(event);
         }
      } else {
         handled = false;
      }

      return handled;
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      boolean handled;
      if(!destroying && !this.isFinishing() && this.created) {
         handled = true;

         // Any throwable from super is swallowed and handled keeps its default of true, so the
         // event counts as consumed and the exception goes no further.
         try {
            handled = super.dispatchTouchEvent(event);
         } catch (Throwable t) {
            ;
         }
      } else {
         handled = false;
      }

      return handled;
   }

   @Override
   public final void onHostCallback() {
      MessageSender.postMessage(MessageCodes.HOST_CALLBACK);
   }

   /**
    * After the framework finish, a FinishRunnable for this activity is posted to the main looper
    * to run 500 ms later.
    */
   @Override
   public void finish() {
      super.finish();
      (new Handler(this.getMainLooper())).postDelayed(new FinishRunnable(this), 500L);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Results that arrive before setup is complete are dropped, and any exception from the
      // controller's handler is swallowed so it cannot crash the activity.
      if(this.created) {
         try {
            BrowserController.getInstance().onActivityResult(requestCode, resultCode, data);
         } catch (Exception e) {
            ;
         }
      }

   }

   @Override
   public void onConfigurationChanged(Configuration configuration) {
      if(this.created) {
         super.onConfigurationChanged(configuration);
      }

   }

   /**
    * Super's result stands only before setup; after that, the controller's answer replaces it.
    */
   @Override
   public boolean onContextItemSelected(MenuItem item) {
      boolean selected = super.onContextItemSelected(item);
      if(this.created) {
         selected = BrowserController.getInstance().onMenuItemSelected(item);
      }

      return selected;
   }

   @Override
   public void onCreate(Bundle state) {
        super.onCreate(state);
        requestWindowFeature(1);
        requestWindowFeature(3);
        requestWindowFeature(4);
        // Published before the rest of setup, so code reached from the init calls below can
        // already call getInstance().
        instance = this;
        PlatformContext.init(this);
        CardFactory.init(this);
        ResourceManager.getInstance().init(this);
        MediaPlayerBroadcastReceiver.getInstance().register(this);
        GooglePlayForceUpdateUSReceiver.getInstance().register(this);
        StorageInfo.getInstance(this);
        // Settings are loaded before the language and run-state steps and before any controller is
        // built, so those constructors can read them.
        SettingsManager.getInstance().load();
        ResourceManager resourceManager = ResourceManager.getInstance();
        String language = HashUtil.getLanguage(DeviceInfo2.getLocale());
        // Map ISO 639 codes to the legacy codes used by Java locales
        if("id".equals(language)) {
            language = "in";
        } else if("he".equals(language)) {
            language = "iw";
        } else if("yi".equals(language)) {
            language = "ji";
        }
        resourceManager.setLanguage(language);
        // Holds the state written by the last run: onResume stores 0 and onPause stores 1, and
        // only 2 counts as a clean end. For example, a run whose last lifecycle call was onResume
        // reads back 0, which sets needsRecovery and logs EXIT_STATE_RESUMED.
        FileStorage.loadRunState();
        byte runState = FileStorage.getRunState();
        if(runState != 2) {
            needsRecovery = true;
            if(runState == 0) {
                StatsLogger.log(1, StatsLogger.EXIT_STATE_RESUMED);
            } else if(1 == runState) {
                StatsLogger.log(1, StatsLogger.EXIT_STATE_PAUSED);
            } else {
                StatsLogger.log(1, StatsLogger.EXIT_STATE_OTHER);
            }
        }

        // The constructor results are not kept here, so anything these objects need to stay
        // reachable must be arranged by the constructors themselves; the controller is later found
        // through BrowserController.getInstance().
        BaseHandler.init(this, this);
        new InitialLoadingHandler();
        new BrowserController(this);
        new CoreModule();
        new UiModule();
        new DefaultBrowserHandler();
        new UserGuideController();
        new BookmarkController();
        new BroadcastController();
        new HomepageController();
        new StartupModule();
        new DownloadHandler();
        new DataModule();
        new CustomViewController();
        new ServiceModule();
        new SettingController();
        new FileManagerController();
        new PopupController();
        new ClipboardController();
        new SystemModule();
        new MediaLibraryHandler();
        NotificationService.initialize();
        // The flag flips only after every module above exists and just before ACTIVITY_CREATED is
        // sent, so the input and menu callbacks ignore events that arrive during construction.
        this.created = true;
        MessageSender.sendMessage(MessageCodes.ACTIVITY_CREATED);
        this.getWindow().getDecorView().setBackgroundDrawable(null);
   }

   @Override
   public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, view, menuInfo);
      if(this.created) {
         BrowserController.getInstance().onCreateContextMenu(menu, view);
      }

   }

   /**
    * Unregisters both receivers and sends ACTIVITY_DESTROYED before tearing down the controller.
    * exitCleanup runs only if destroying is not already set, release runs whenever a controller
    * exists, and exitProcess then ends the process.
    */
   @Override
   protected void onDestroy() {
      super.onDestroy();
      MediaPlayerBroadcastReceiver.getInstance().unregister();
      MessageSender.sendMessage(MessageCodes.ACTIVITY_DESTROYED);
      GooglePlayForceUpdateUSReceiver.getInstance().unregister();
      BrowserController controller = BrowserController.getInstance();
      if(controller != null && !destroying) {
         controller.exitCleanup();
      }

      if(controller != null) {
         controller.release();
      }

      this.exitProcess();
   }

   /**
    * Before setup, while destroying, or for a blocked key, returns true so the key is consumed
    * without reaching the controller or the default handling. Otherwise the controller sees the
    * key first and super handles whatever it declines.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean handled;
      if(!destroying && this.created && !this.isBlockedKey(event.getKeyCode())) {
         if(BrowserController.getInstance().onKeyDown(keyCode, event)) {
            handled = true;
         } else {
            handled = super.onKeyDown(keyCode, event);
         }
      } else {
         handled = true;
      }

      return handled;
   }

   /**
    * Returns true without handling while destroying. Otherwise the condition can pass before
    * onCreate finishes, for any key that is not blocked, which is why the controller is
    * null-checked here.
    */
   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      boolean handled;
      if(!destroying && (this.created || !this.isBlockedKey(event.getKeyCode()))) {
         if(BrowserController.getInstance() != null && BrowserController.getInstance().onKeyUp(keyCode, event)) {
            handled = true;
         } else {
            handled = super.onKeyUp(keyCode, event);
         }
      } else {
         handled = true;
      }

      return handled;
   }

   /**
    * Intents that arrive before setup ends are dropped; later ones are sent as NEW_INTENT with the
    * intent as the message data.
    */
   @Override
   protected void onNewIntent(Intent intent) {
      if(this.created) {
         MessageSender.sendMessageWithData(MessageCodes.NEW_INTENT, 0, 0, intent);
      }

   }

   /**
    * Marks the activity hidden, flushes cookies and pauses WebView platform notifications, then
    * records run state 1 and saves the current URL as the last URL. Empty URLs, URLs starting with
    * ext: and internal card URLs are not saved. Any exception in that block is swallowed so that
    * syncSettings below still runs.
    */
   @Override
   protected void onPause() {
      super.onPause();
      if(!destroying) {
         EventCenter.getInstance().post(EventCenter.buildEvent(EventCenter.KEY_ACTIVITY_VISIBLE, Boolean.valueOf(false)));

         try {
            CookieSyncManager.getInstance().sync();
            WebView.disablePlatformNotifications();
            if(BrowserController.getInstance() != null) {
               FileStorage.setRunState(1);
               String url = BrowserController.getInstance().getCurrentUrl();
               if(StringUtils.isNotEmpty(url) && !url.startsWith("ext:") && !CardFactory.isInternalUrl(url)) {
                  SettingsManager.getSettings().setLastUrl(url);
                  SettingsManager.getInstance().save();
               }
            }
         } catch (Exception e) {
            ;
         }

         SettingsManager.getInstance();
         SettingsManager.syncSettings();
      }

   }

   /**
    * Run state 1 means the last recorded step was onPause; if pendingReload is also set, the saved
    * last URL is blanked and saved.
    */
   @Override
   protected void onResume() {
      super.onResume();
      if(!destroying) {
         if(1 == FileStorage.getRunState() && pendingReload) {
            SettingsManager.getSettings().setLastUrl("");
            SettingsManager.getInstance().save();
         }

         UCBrowser.lastResumeTime = System.currentTimeMillis();
         EventCenter.getInstance().post(EventCenter.buildEvent(EventCenter.KEY_ACTIVITY_VISIBLE, Boolean.valueOf(true)));

         // CookieSyncManager.getInstance throws IllegalStateException when createInstance has not
         // been called, so the catch creates it with the application context and retries.
         try {
            CookieSyncManager.getInstance().stopSync();
         } catch (Throwable t) {
            CookieSyncManager.createInstance(this.getApplicationContext());
            CookieSyncManager.getInstance().stopSync();
         }

         WebView.enablePlatformNotifications();
         // Run state 0 marks the activity as in the foreground until the next onPause.
         FileStorage.setRunState(0);
      }

   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if(!this.created) {
         ;
      }

   }

   /**
    * On gaining focus, the controller is pointed back at this activity, and a customized
    * brightness is re-applied through getTextScale.
    */
   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      if(this.created) {
         BrowserController controller = BrowserController.getInstance();
         if(controller != null && hasFocus) {
            controller.setActivity(this);
         }

         if(hasFocus && isBrightnessCustomized()) {
            getTextScale(this);
         }
      }

   }
}
