/*
 * Full-window dialog showing the window list from MultiWindowViewEx. The first dismiss() hides the
 * control bar and starts the content's hide animation, with this dialog as listener.
 * onAnimationEnd, or a second dismiss(), then really dismisses the dialog and clears the windows.
 * The closing flag records which step comes next.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;

import com.uc.browser.tr.R;

public final class MultiWindowDialog
  extends Dialog
  implements Animation.AnimationListener
{
  MultiWindowViewEx contentView;
  private boolean closing = false;
  private Context context;
  
  public MultiWindowDialog(Context context, int windowType)
  {
    super(context, R.style.multi_window_dialog);
    
    Window window = super.getWindow();
    window.setGravity(48);
    // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the windows behind it.
    window.addFlags(LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_NOT_TOUCH_MODAL);
    window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    
    this.contentView = new MultiWindowViewEx(super.getContext(), windowType);
    setContentView(this.contentView);
    this.context = context;
  }
  
  public final void dismiss()
  {
    super.findViewById(R.id.controlbar).setVisibility(View.INVISIBLE);
    // For example, the first call sets closing and starts the animation. When the animation ends,
    // closing resets and the dialog dismisses, so a dismiss() during the animation finishes the
    // close at once.
    if (!this.closing)
    {
      this.closing = true;
      this.contentView.startHideAnimation(this);
    }
    else
    {
      this.closing = false;
      super.dismiss();
      this.contentView.clearWindows();
    }
  }
  
  public final boolean onKeyUp(int keyCode, KeyEvent event)
  {
    return super.onKeyUp(keyCode, event);
  }
  
  public final boolean onTouchEvent(MotionEvent event)
  {
    // Any finger lift inside the dialog starts the close.
    if (event.getAction() == MotionEvent.ACTION_UP) // 手指抬起时
    {
      dismiss(); // 隐藏这个多窗口面板
      return true;
    }
    return super.onTouchEvent(event);
  }
  
  public final void show()
  {
	  // Exactly one of the two fullscreen flags is set, since the mask covers both. Any exception
	  // during show is swallowed, so the window list may not appear.
	  try
	    {
	      // 检测是否是全屏
	      if (ActivityBrowser.fullscreen)
	    	// 设置全屏
	        super.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	      else
	    	// 设置非全屏 
	        super.getWindow().setFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	      // 找到控制栏
	      View titleBar = super.findViewById(R.id.controlbar);
	      // 显示控制栏
	      titleBar.setVisibility(View.VISIBLE);
	      // 获取当前屏幕宽度
	      int screenWidth = super.getWindow().getWindowManager().getDefaultDisplay().getWidth();
	      // 设置dialog窗口的宽和高
	      super.getWindow().setLayout(screenWidth, LayoutParams.MATCH_PARENT);
	      // 显示dialog
	      super.show();
	      // contentView显示窗口列表
	      contentView.showWindowList(context);
	    }
	    catch (Exception e) {}
  }
  
  public final void onAnimationRepeat(Animation animation) {}
  
  public final void onAnimationStart(Animation animation) {}
  
  public final void onAnimationEnd(Animation animation)
  {
    // Resets closing so the next dismiss() starts a fresh animation.
    this.closing = false;
    super.dismiss();
    this.contentView.clearWindows();
  }
}
