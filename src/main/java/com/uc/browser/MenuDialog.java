/*
 * Bottom-anchored dialog holding the browser menu: a URL input that slides in, a control bar, and
 * a menu bar with three icon buttons above an item list. onCreate inflates and wires the views
 * once. showMenu(0) builds the main list and showMenu(362) the tools list, both drawn by
 * MenuItemAdapter. Closing runs in two halves: hide() slides the input away and schedules
 * MenuDismissTask, while startFadeOut fades the menu bar and MenuFadeOutListener marks it hidden.
 * Whichever half ends last dismisses the dialog, using the canShow, hidden, hideFinished and
 * showInput flags these classes share.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.uc.bordcast.CardFactory;
import com.uc.browser.homepage.ViewMainBar;
import com.uc.browser.tr.R;

import unnamed.MessageCodes;
import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;
import unnamed.SettingsManager;

public final class MenuDialog
  extends Dialog
  implements ResourceChangeListener
{
  /**
   * True while showMenu may open the menu and hide() has nothing to do. showMenu clears it. It
   * turns true again through dismissMenu, or once both close halves have finished.
   */
  boolean canShow = true;
  private RelativeLayout menuRoot;
  private LinearLayout menuBar;
  private ListView menuList;
  private ViewMainBar mainBar;
  /**
   * Package-visible so the fade-out listener and the dismiss task can hide it.
   */
  MenuBarContainerLayout menuBarContainer;
  private ControlBarLayout controlBar;
  private ImageView bookmarkButton;
  private ImageView refreshButton;
  private ImageView modeButton;
  private ImageView splitIcon;
  /**
   * Stored so onCreate can apply it to urlInput, which only exists after the content view is set.
   */
  private boolean enableBackground = true;
  /**
   * Each of these picks the fade-in duration or -1 as the scroll time: animated for the URL input,
   * animatedControlBar for the control bar.
   */
  private boolean animated;
  private boolean animatedControlBar;
  /**
   * Set when the menu bar fade-out ends, or by dismissMenu.
   */
  boolean hidden;
  /**
   * Set when the input slide-out task has run, or by dismissMenu.
   */
  boolean hideFinished;
  boolean showInput = true;
  /**
   * Last type passed to showMenu, reopened by show().
   */
  private int menuId = 0;
  ViewWebSch urlInput;
  private ResourceManager theme;
  private Animation fadeOutAnimation;
  private Animation fadeInAnimation;
  // 标记节点对象是否已经被初始化过
  private boolean initialized = false;

  /**
   * Rows of the list now shown, indexed by click position in MenuItemClickListener.
   */
  MenuItemModel[] menuItems;

  /**
   * Each listener is created once per dialog and keeps this dialog to act on it.
   */
  private Runnable hideRunnable = new MenuDismissTask(this);
  private AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener(this);
  private View.OnClickListener bookmarkClickListener = new MenuPanelClickListener(this);
  private View.OnClickListener refreshClickListener = new MenuActionClickListener(this);
  private View.OnClickListener modeClickListener = new MenuToggleClickListener(this);
  
  /* 应用主题 */
  public void applyTheme()
  {
    // 应用背景
    this.menuBarContainer.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10193));
    // 应用启动按钮的背景
    this.bookmarkButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10314));
    // applyTheme dereferences views built in onCreate, so it must not run before them. These
    // backgrounds are set even if the lookup returns null.
    this.modeButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10314));
    this.refreshButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10314));
    // 应用刷新按钮的图标
    this.refreshButton.setImageDrawable(ResourceManager.getInstance().getDrawable(10229));
    // 应用按钮列表的选中color
    if (ResourceManager.getInstance().getDrawable(10314) != null) {
      // Unlike the backgrounds, the selector is only replaced when the drawable exists.
      this.menuList.setSelector(ResourceManager.getInstance().getDrawable(10314));
    }
    // 获取菜单列表分割线颜色
    int color = ResourceManager.getInstance().getColor(291);
    // A Drawable instance keeps one set of bounds and one callback, so it cannot back several
    // views at once. Each split view gets its own copy from the constant state, and the list
    // divider takes the original.
    Object divider = new ColorDrawable(color);
    // 每个分割线使用同一颜色的独立Drawable副本
    ((ImageView)this.menuBar.findViewById(R.id.menu_icon_horizontal_split1)).setBackgroundDrawable(((ColorDrawable)divider).getCurrent().getConstantState().newDrawable());
    ((ImageView)this.menuBar.findViewById(R.id.menu_icon_horizontal_split2)).setBackgroundDrawable(((ColorDrawable)divider).getCurrent().getConstantState().newDrawable());
    this.splitIcon.setBackgroundDrawable(((ColorDrawable)divider).getCurrent().getConstantState().newDrawable());
    this.menuList.setDivider((Drawable)divider);
    // 设置菜单列表的分割线高度
    this.menuList.setDividerHeight(1);
  }

    
  /* 主题资源变化时重新应用主题 */
  @Override
  public final void onResourceChanged()
  {
    // Called when the theme changes, after onCreate has registered this dialog.
    applyTheme();
  }
  
  public MenuDialog(Context context)
  {
    super(context, R.style.multi_window_dialog);
    // Loaded once; the fade-in duration also sets the scroll time of the input and control bar.
    this.fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_menubox);
    this.fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_menubox);
  }

  /* show the menu dialog */
  public final void show()
  {
    try
    {
      // Reopens the last menu type; any exception from showing is swallowed so the caller never
      // sees it.
      showMenu(this.menuId);
    }
    catch (Exception e) {}
  }
  
  /**
   * Opens the given menu only when canShow allows it. It sizes and shows the window, slides in the
   * input and control bar if showInput is set, and refreshes the icon buttons. It then builds the
   * rows for type 0 or 362, clears the close flags and starts the fade-in. Any other type keeps
   * the previous menuItems, which stays null before the first build and then gives an empty list.
   */
  public final void showMenu(final int menuType)
  {
    // 检测可否显示
    if (this.canShow)
    {
      this.menuId = menuType;
      // 获取当前屏幕宽度
      int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
      // 获取当前窗口
      Window jumpWindow = super.getWindow();
      // 设置dialog宽度
      jumpWindow.setLayout(width, LayoutParams.MATCH_PARENT);
      // 显示dialog
      super.show();
      // 检测是否可以显示url栏
      if (this.showInput)
      {
        // 把urlInput显示出来
        this.urlInput.setVisibility(View.VISIBLE);
        // 把urlInput的内容向上滚动一个urlInput的高度
        ViewWebSch inputView = this.urlInput;
        // The input is first moved by its full height with -1, the value this class passes when
        // animation is off. It is then scrolled back by its visible offset, over the fade-in
        // duration when animated is set.
        inputView.scrollContent(-inputView.getFullHeight(), -1L);
        // 如果开启动画
        long l;
        if (this.animated)
          // 获取动画的时间长度
          l = this.fadeInAnimation.getDuration();
        // 如果没有开启动画
        else
          // 时间长度设置为-1
          l = -1;
        // 滚动回显示位置
        inputView.scrollContent(-inputView.getVisibleOffset(), l);
        // 显示controlBar
        this.controlBar.setVisibility(View.VISIBLE);
        // 把controlBar向上移动一个controlBar的高度
        int offset = -getContext().getResources().getDimensionPixelSize(R.dimen.controlbar_height);
        // scrollTo(0, 0) drops any offset left from an earlier show, so scrollBy shifts the bar by
        // exactly one bar height before scrollContent brings it back.
        this.controlBar.scrollTo(0, 0);
        this.controlBar.scrollBy(0, offset);
        this.controlBar.scrollContent(-offset, this.animatedControlBar ? this.fadeInAnimation.getDuration() : -1);
        // 发送消息让网页内容跟这controlBar一起移动
        // The page gets the positive height, 48 in that example, so it moves with the bar.
        BrowserController.postMessageWithValue(MessageCodes.CONTROLBAR_OFFSET, Integer.valueOf(-offset));
      }
      // The mode icon variant follows the browser flag: 1 when set, 0 otherwise.
      if (true == ActivityBrowser.isFlagSet()) {
        updateModeIcon(1);
      } else {
        updateModeIcon(0);
      }
      // The bookmark icon is usable only when the controller reports a saveable link. Alpha 50
      // makes a disabled button look faded, and 255 restores it.
      if (BrowserController.getInstance() != null && this.bookmarkButton != null)
      {
        // 启动按钮是否可用
        boolean bookmarkAble = BrowserController.getInstance().isSaveableLink();
        // 保证button的可用性、透明度相符合，不可用呈现透明
        this.bookmarkButton.setEnabled(bookmarkAble);
        // 设置按钮的图标
        this.bookmarkButton.setImageDrawable(ResourceManager.getInstance().getDrawable(10018));
        // 保证button的可用性和透明度相符合
        if (bookmarkAble)
          this.bookmarkButton.setAlpha(255);
        else
          this.bookmarkButton.setAlpha(50);
      }
      // 刷新按钮是否可用
      if (BrowserController.getInstance() != null && this.refreshButton != null)
      {
        boolean refreshAble;
        // Refresh is disabled on a special page, when refresh is blocked, or when the current page
        // is locked.
        if (!BrowserController.getInstance().isCurrentSpecial() && !BrowserController.getInstance().isRefreshBlocked())
        {
          BrowserController.isIncognito();
          refreshAble = !BrowserController.getInstance().isCurrentLocked();
        }
        else
          refreshAble = false;
        // 保证button的可用性、透明度相符合
        this.refreshButton.setEnabled(refreshAble);
        if (refreshAble)
          // 相应的呈现
          this.refreshButton.setAlpha(255);
        else
          this.refreshButton.setAlpha(50);
      }
      // menuIconContainer获取菜单主菜单图标按钮的主容器
      final LinearLayout menuIconContainer = 
        (LinearLayout)this.menuBar.findViewById(R.id.menu_icon_item_container);
      // menuType为0时初始化主菜单栏
      if (menuType == 0)
      {
        // 初始条目
        this.menuItems = new MenuItemModel[] { new MenuItemModel(346, false), 
        		new MenuItemModel(350, false),
        		new MenuItemModel(362, true),
        		new MenuItemModel(361, false),
        		new MenuItemModel(358, false) };
        // Of the five main rows only 362 shows the more arrow; clicking it reopens the dialog with
        // the tools list. The icon row and its split are shown only for this list.
        menuIconContainer.setVisibility(View.VISIBLE);
        this.splitIcon.setVisibility(View.VISIBLE);
      }
      // menuType为362时初始化工具菜单栏
      else if (menuType == 362)
      {
        // 初始条目
        this.menuItems = new MenuItemModel[] { new MenuItemModel(348, false), 
        		new MenuItemModel(513, false), 
        		new MenuItemModel(355, false), 
        		new MenuItemModel(342, false) };
        // Row 0 becomes 356 in fullscreen and 348 otherwise, matching the leave and enter
        // fullscreen cases in MenuItemClickListener.
        if (SettingsManager.getEditor().isFullscreen()) {
          // 更改条目
          this.menuItems[0].setId(356);
        } else {
          this.menuItems[0].setId(348);
        }
        // Row 1 (513) is disabled on a special or locked page and while the page is loading, so
        // its text uses the disabled color and clicks are blocked.
        MenuItemModel secondItem = this.menuItems[1];
        if (BrowserController.getInstance() != null && secondItem != null)
        {
          boolean disableItem;
          if (!BrowserController.getInstance().isCurrentSpecial() && !BrowserController.getInstance().isCurrentLocked())
          {
            BrowserController.isIncognito();
            disableItem = BrowserController.getInstance().isCurrentLoading();
          }
          else
            disableItem = true;
          secondItem.setEnabled(!disableItem);
        }
        // A mode above 0 shows 355 and exactly 0 shows 354; a negative mode keeps 355 from the
        // array. With mode 2, the row is 355, whose click saves 2 and sets the mode to 0.
        int imageMode = SettingsManager.getEditor().getImageMode();
        if (imageMode > 0)
          this.menuItems[2].setId(355);
        else if (imageMode == 0)
          this.menuItems[2].setId(354);
        // The tools list hides the icon row and its split.
        menuIconContainer.setVisibility(View.GONE);
        this.splitIcon.setVisibility(View.GONE);
      }
      MenuItemAdapter adapter = new MenuItemAdapter(getContext(), this.menuItems);
      this.menuList.setAdapter(adapter);
      this.menuBarContainer.setVisibility(View.VISIBLE);
      // Clearing canShow blocks another showMenu until a close finishes. Resetting hidden and
      // hideFinished makes both close halves run again.
      this.canShow = false;
      this.hidden = false;
      this.hideFinished = false;
      this.menuBarContainer.startAnimation(this.fadeInAnimation);
      this.mainBar.postInvalidate();
      this.menuBarContainer.postInvalidate();
      if (BrowserController.getInstance() != null)
        BrowserController.getInstance().resetProgress();
    }
  }
  
  public final boolean onKeyDown(int keyCode, KeyEvent keyEvent)
  {
    // A Menu key press is consumed so the dialog's default handling never sees it.
    if (keyCode == KeyEvent.KEYCODE_MENU)
        return true;
    return super.onKeyDown(keyCode, keyEvent);
  }
  
  public final boolean dispatchKeyEvent(KeyEvent event)
  {
    
    // Every key event is consumed. Back down and Menu up both send MENU_BACK, Search down sends
    // SEARCH_KEY, and all other keys are dropped.
    if (event.getAction() == KeyEvent.ACTION_DOWN)
    {
      // 判断输入的键是否为返回键
      if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
      {
        if (BrowserController.getInstance() != null)
        {
          // 发送返回键消息
          BrowserController.sendEmptyMessage(MessageCodes.MENU_BACK);
        }
      }
      // 判断输入的键是否为菜单键
      else if (event.getKeyCode() != KeyEvent.KEYCODE_MENU)
      {
        // 如果输入的键是搜索键
        if ((event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) && 
          (BrowserController.getInstance() != null))
        {
          // 发送搜索键消息
          BrowserController.sendEmptyMessage(MessageCodes.SEARCH_KEY);
        }
      }
    }
    // 菜单键抬起时发送与返回键相同的消息
    else if ((BrowserController.getInstance() != null) && (KeyEvent.ACTION_UP == event.getAction()) && (event.getKeyCode() == KeyEvent.KEYCODE_MENU))
    {
      BrowserController.sendEmptyMessage(MessageCodes.MENU_BACK);
    }
    return true;
  }
  
  public final void setBackgroundEnabled(boolean enabled)
  {
    // Applied now if urlInput exists, and again by onCreate when it builds urlInput.
    this.enableBackground = enabled;
    
    if (this.urlInput != null)
      this.urlInput.setEnableBackground(enabled);
  }
  
  public final void hide()
  {
    // Nothing happens once canShow is true, so hide() after dismissMenu, or after a finished
    // close, is a no-op.
    if (!this.canShow)
    {
      if (!this.canShow)
      {
        // 把输入框往上滚动一个高度
        ViewWebSch urlInputLayout = this.urlInput;
        // The input slides away by its own height, over the fade-in duration when animated, or
        // with -1 otherwise.
        int offset = -this.urlInput.getHeight();
        long anim;
        
        if (animated)
            anim = this.fadeInAnimation.getDuration();
        else 
            anim = -1;
            
        urlInputLayout.scrollContent(offset, anim);
        
        // 如果可以应用动画
        if (animated)
        {
          // 移除hideRunnable进队列等待执行
          this.urlInput.removeCallbacks(this.hideRunnable);
          // 在设定的延迟后，重新将hideRunnable加入UI线程队列
          this.urlInput.postDelayed(this.hideRunnable, this.fadeInAnimation.getDuration());
        }
        // 如果不能应用动画，则直接运行hideRunnable
        else
          this.hideRunnable.run();
        
        // The control bar only scrolls away, and the page offset only resets to 0, when
        // animatedControlBar is set.
        int cbOffset = -controlBar.getHeight();
        
        if (animatedControlBar)
        { 
          this.controlBar.scrollContent(cbOffset, this.fadeInAnimation.getDuration());
          BrowserController.postMessageWithValue(MessageCodes.CONTROLBAR_OFFSET, Integer.valueOf(0));
        }
        startFadeOut();
      }
      // The progress is cleared even when the close was already under way.
      if (BrowserController.getInstance() != null)
        BrowserController.getInstance().clearProgress();
    }
  }
  
  public final void updateModeIcon(int mode)
  {
    if (this.modeButton != null)
    {
      // Mode 0 picks one icon and any other value picks the other.
      if (mode == 0)
        this.modeButton.setImageDrawable(ResourceManager.getInstance().getDrawable(10205));
      else
        this.modeButton.setImageDrawable(ResourceManager.getInstance().getDrawable(10082));
    }
  }
  
  public final boolean isShowable()
  {
    return this.canShow;
  }
  
  public final int getInputHeight()
  {
    // Returns 0 until onCreate has created urlInput.
    if (this.urlInput != null)
      return this.urlInput.getVisibleHeight();
    return 0;
  }
  
  public final boolean isShowInput()
  {
    return this.showInput;
  }
  
  public final void setShowInput(boolean show)
  {
    this.showInput = show;
  }
  
  public final void startFadeOut()
  {
    // Skipped once hidden is set, so after dismissMenu no late fade can dismiss the dialog again.
    // Each call attaches a new listener.
    if (!this.hidden)
    {
      this.fadeOutAnimation.setAnimationListener(new MenuFadeOutListener(this));
      this.menuBarContainer.startAnimation(this.fadeOutAnimation);
    }
  }
  
  public final void setAnimated(boolean animated)
  {
    this.animated = animated;
  }
  
  /* 立即隐藏菜单 */
  public final void dismissMenu()
  {
    // Closes without animation and sets the flags as if both close halves had finished, so the
    // next showMenu passes its check. super.hide() only hides the window, unlike dismiss().
    this.canShow = true;
    super.hide();
    if (this.urlInput != null)
      this.urlInput.setVisibility(View.GONE);
    this.hideFinished = true;
    this.hidden = true;
    if (BrowserController.getInstance() != null)
      BrowserController.getInstance().clearProgress();
    // Offset 0 puts the page back where it was before the control bar moved it.
    BrowserController.postMessageWithValue(MessageCodes.CONTROLBAR_OFFSET, Integer.valueOf(0));
  }
  
  /* 初始化菜单面板 */
  @Override
  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The views, listeners and theme registration are built only once. The window settings and
    // content view below are applied on every call.
    if (!initialized)
    {
      initialized = true;
      theme = ResourceManager.getInstance();
      // 将本类对象注册到ResourceManager中，主题变化时会回调onResourceChanged()
      theme.register(this);
      // 创建布局加载器对象
      LayoutInflater layoutInflater = LayoutInflater.from(super.getContext());
      // 通过布局加载器将布局文件加载成View对象
      this.menuRoot = (RelativeLayout)layoutInflater.inflate(R.layout.menu_dialog_layout, null);
      // 创建主栏对象
      this.mainBar = new ViewMainBar(getContext());
      // 获取controlBar对象
      this.controlBar = ((ControlBarLayout)this.menuRoot.findViewById(R.id.controlbar_layout));
      // 创建布局参数对象
      LayoutParams barLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
      // -1, -1 make the main bar fill the control bar.
      this.controlBar.addView(this.mainBar, barLayoutParams);
      // 获取菜单栏布局文件
      this.menuBar = ((LinearLayout)layoutInflater.inflate(R.layout.menu_bar, null));
      this.menuBarContainer = ((MenuBarContainerLayout)this.menuRoot.findViewById(R.id.menubarbar_layout));
      this.menuBarContainer.addView(this.menuBar);
      this.menuList = ((ListView)this.menuBar.findViewById(R.id.menulist));
      this.menuList.setOnItemClickListener(this.itemClickListener);
      this.splitIcon = ((ImageView)this.menuBar.findViewById(R.id.menu_icon_vertical_split1));
      CardFactory.attach(getContext(), this.menuList);
      // 初始化操作栏图标事件
      this.bookmarkButton = ((ImageView)this.menuBar.findViewById(R.id.menu_icon_bookmark));
      this.bookmarkButton.setOnClickListener(this.bookmarkClickListener);
      this.refreshButton = ((ImageView)this.menuBar.findViewById(R.id.menu_icon_refresh));
      this.refreshButton.setOnClickListener(this.refreshClickListener);
      this.modeButton = ((ImageView)this.menuBar.findViewById(R.id.menu_icon_modetype));
      this.modeButton.setOnClickListener(this.modeClickListener);
      // 应用主题
      applyTheme();
    }
    // 设置dialog窗口
    Window jumpWindow = super.getWindow();
    // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the windows behind it.
    jumpWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    jumpWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    jumpWindow.setGravity(Gravity.BOTTOM);
    // 将加载器加载好的menuRoot布局文件设置为显示的布局文件
    setContentView(menuRoot);
    // 获取urlInput布局对象
    urlInput = (ViewWebSch)menuRoot.findViewById(R.id.inputurl_layout);
    // 设置是否允许urlInput布局的背景，默认为可以
    urlInput.setEnableBackground(enableBackground);
    // The controller gets this input as its search view, so its calls reach the input inside this
    // dialog.
    if (BrowserController.getInstance() != null) {
      // 浏览器获取搜索视图
      BrowserController.getInstance().setSearchView(urlInput);
    }
    // 设置urlInput的内容滚动
    urlInput.setContentPosition(0, -urlInput.getLayoutParams().height);
    // The input starts shifted by its layout height and GONE; showMenu makes it visible and
    // scrolls it into place.
    urlInput.setVisibility(View.GONE);
    int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
    // The width is set to the display width after setContentView, as showMenu does again on each
    // show.
    getWindow().setLayout(width, LayoutParams.MATCH_PARENT);
  }
  
  public final boolean onTouchEvent(MotionEvent me)
  {
    // Every touch is also passed to the controller, and any finger lift starts the animated close;
    // the event is always consumed.
    if (BrowserController.getInstance() != null)
      BrowserController.getInstance().dispatchTouch(me);
    if (me.getAction() == MotionEvent.ACTION_UP) // 手指抬起时
      hide(); // 隐藏dialog
    return true;
  }
  
  public final void setAnimatedControlBar(boolean animated)
  {
    this.animatedControlBar = animated;
  }
}
