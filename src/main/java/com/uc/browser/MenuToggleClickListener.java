/*
 * Mode button listener that closes the menu and logs the click. When night mode is off it asks the
 * controller to switch it on. When it is already on, it switches the theme back to 0, turns plugin
 * night mode off and refreshes the controller's address toast and scale. The HashUtil update runs
 * in both branches.
 */
package com.uc.browser;

import android.view.View;

import unnamed.HashUtil;
import unnamed.MessageCodes;
import unnamed.ResourceManager;
import unnamed.SettingsEditor;
import unnamed.SettingsManager;
import unnamed.StatsLogger;

/* 主菜单中切换模式按钮的监听 */
final class MenuToggleClickListener
  implements View.OnClickListener
{
  private MenuDialog dialog;
  
  MenuToggleClickListener(MenuDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onClick(View view)
  {
    dialog.dismissMenu();
    SettingsEditor editor = SettingsManager.getEditor();
    StatsLogger.recordEvent("ms09");
    if (!editor.isNightMode())
    {
      if (BrowserController.getInstance() != null)
      {
    	  BrowserController.sendEmptyMessage(MessageCodes.SWITCH_NIGHT_MODE);
      }
    }
    else
    {
        // The same 0 is passed to switchTheme and onScaleChanged.
        int modeValue = 0;
    	ResourceManager.getInstance().switchTheme(modeValue);
    	com.uc.plugin.PluginRegistry.nightOff();
    	if (BrowserController.getInstance() != null)
    	{
    		BrowserController.getInstance().showAddressToast();
    		BrowserController.getInstance().onScaleChanged(modeValue);
    	}
    }
    HashUtil.getInstance().update();
  }
}
