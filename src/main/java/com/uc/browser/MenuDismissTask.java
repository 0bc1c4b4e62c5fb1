/*
 * Second half of MenuDialog's animated close, posted by hide(). It hides the URL input, marks the
 * slide-out finished and recomputes canShow. It dismisses the dialog only if the menu bar fade-out
 * has already set hidden.
 */
package com.uc.browser;

import android.view.View;

final class MenuDismissTask
  implements Runnable
{
  private MenuDialog dialog;
  
  MenuDismissTask(MenuDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void run()
  {
    // urlInput不可见
    dialog.urlInput.setVisibility(View.INVISIBLE);
    // urlInput的隐藏动作已经完成
    dialog.hideFinished = true;
    // 菜单栏已隐藏，且urlInput也已隐藏或不显示urlInput时，菜单可再次显示
    dialog.canShow = (dialog.hidden && (dialog.hideFinished || !dialog.showInput));
    // 同样的条件满足时关闭dialog
    if (((!dialog.hideFinished) || (!dialog.hidden)) && ((!dialog.hidden) || (dialog.showInput))) 
    	return;
    // With hideFinished just set, execution reaches this point exactly when hidden is true.
    dialog.menuBarContainer.setVisibility(View.INVISIBLE);
    dialog.dismiss();
  }
}
