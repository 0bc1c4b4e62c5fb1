/*
 * Refresh button listener: closes the menu at once, sends RELOAD when a controller exists, and
 * always logs the click.
 */
package com.uc.browser;

import android.view.View;

import unnamed.MessageCodes;
import unnamed.StatsLogger;

/* 菜单栏操作按键的监听 */
final class MenuActionClickListener
  implements View.OnClickListener
{
  private MenuDialog dialog;
  
  MenuActionClickListener(MenuDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onClick(View view)
  {
    dialog.dismissMenu();
    if (BrowserController.getInstance() != null)
    {
    	BrowserController.sendEmptyMessage(MessageCodes.RELOAD);
    }
    StatsLogger.recordEvent("ms08");
  }
}
