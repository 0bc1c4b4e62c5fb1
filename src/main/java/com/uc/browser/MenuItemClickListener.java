/*
 * Acts on a click in MenuDialog's list according to the clicked row's id. Most cases close the
 * menu, post a message to BrowserController or change settings, and record a stats event. Row 362
 * instead reopens the dialog with the tools list. Rows 354 and 355 swap the current and saved
 * image modes and toast the new mode.
 */
package com.uc.browser;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import unnamed.MessageCodes;
import unnamed.MessageDispatcher;
import unnamed.MessageHub;
import unnamed.ResourceManager;
import unnamed.SettingsEditor;
import unnamed.SettingsManager;
import unnamed.StatsLogger;

/* 菜单列表条目的点击事件 */
final class MenuItemClickListener
  implements AdapterView.OnItemClickListener
{
  private MenuDialog dialog;
  
  MenuItemClickListener(MenuDialog dialog)
  {
    this.dialog = dialog;
  }
  
  /**
   * @param parent			按钮列表
   * @param view			选择的控件
   * @param position		控件所在的位置 
   * @param id				被选择的行ID
   * 点击按钮列表中项目时调用onItemClick()方法，position表示所选择的控件的位置，即选择的按钮条目的位置
   * 
   * */
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // position indexes the dialog's current menuItems, the same array given to the adapter.
    if ((dialog.menuItems == null) || (dialog.menuItems[position] == null))
      return;
    switch (dialog.menuItems[position].getId())
    {
      case 342:
      {
        dialog.dismissMenu();
        MessageDispatcher dispatcher = MessageHub.dispatcher;
        MessageDispatcher.dispatch(MessageCodes.SHARE_PAGE);
        StatsLogger.recordEvent("ms22");
        break;
      }
      case 346:
        // Unlike the other cases, the home page message is sent before the menu closes.
        if (BrowserController.getInstance() != null)
        {
          BrowserController.sendEmptyMessage(MessageCodes.OPEN_HOME_PAGE);
        }
        dialog.dismissMenu();
        StatsLogger.recordEvent("ms11");
        break;
      case 348: // 进入全屏
        dialog.dismissMenu();
        if (BrowserController.getInstance() != null)
        {
          BrowserController.postMessageWithValue(MessageCodes.SET_FULLSCREEN, Integer.valueOf(1));
        }
        StatsLogger.recordEvent("ms12");
        break;
      case 350:
        dialog.dismissMenu();
        if (BrowserController.getInstance() != null)
        {
          BrowserController.sendEmptyMessage(MessageCodes.COPY_PAGE_LINK);
        }
        StatsLogger.recordEvent("ms07");
        break;
      case 354:
      {
        dialog.dismissMenu();
        // A saved mode of 0 becomes 2, and any other saved mode is restored as is. The value is
        // written as both current and saved mode.
        int imageMode = SettingsManager.getEditor().getSavedImageMode();
        if (imageMode == 0)
        	imageMode = 2;
        SettingsManager.getEditor().setImageMode(imageMode);
        SettingsManager.getEditor().setSavedImageMode(imageMode);
        SettingsManager.getStore().apply();
        // The toast picks entry imageMode - 1 of string array 21; for example, mode 2 shows entry
        // 1.
        String format = ResourceManager.getInstance().getString(562);
        String info = 
          String.format(format, new Object[] { 
            ResourceManager.getInstance().getStringArray(21)[(imageMode - 1)] });
        Toast.makeText(dialog.getContext(), info, Toast.LENGTH_SHORT).show();
        StatsLogger.recordValue(0, StatsLogger.IMAGE_MODE);
        // apply() runs straight after the change, and save() runs after the toast and the stats
        // record.
        SettingsManager.getStore().save();
        break;
      }
      case 355:
      {
        dialog.dismissMenu();
        SettingsEditor editor = SettingsManager.getEditor();
        // The current mode is saved before it is set to 0, so a later 354 click restores it. For
        // example, current 1 becomes saved 1 and current 0, and 354 then sets 1 again.
        editor.setSavedImageMode(SettingsManager.getEditor().getImageMode());
        editor.setImageMode(0);
        SettingsManager.getStore().apply();
        // 获取提示语
        String format = ResourceManager.getInstance().getString(562);
        // 设置提示语内容
        String info = 
          String.format(format, new Object[] { 
            ResourceManager.getInstance().getStringArray(21)[0] });
        // 显示提示语内容
        Toast.makeText(dialog.getContext(), info, Toast.LENGTH_SHORT).show();
        StatsLogger.recordEvent("ms16");
        SettingsManager.getStore().save();
        break;
      }
      case 356: // 退出全屏
        dialog.dismissMenu();
        if (BrowserController.getInstance() != null)
        {
          BrowserController.postMessageWithValue(MessageCodes.SET_FULLSCREEN, Integer.valueOf(0));
        }
        break;
      case 358: // 退出浏览器
        dialog.dismissMenu();
        StatsLogger.recordEvent("ms13");
        if (BrowserController.getInstance() != null)
          BrowserController.getInstance().showQuitConfirm();
        break;
      case 361:
        // Sets settingsTab to 0 before OPEN_SETTINGS is sent, so settings open with that tab.
        if (BrowserController.getInstance() != null)
          BrowserController.getInstance().settingsTab = 0;
        dialog.dismissMenu();
        if (BrowserController.getInstance() != null)
        {
          BrowserController.sendEmptyMessage(MessageCodes.OPEN_SETTINGS);
        }
        StatsLogger.recordEvent("ms14");
        break;
      case 362: // 工具入口
        // dismissMenu sets canShow to true, which lets the showMenu call below pass its check.
        dialog.dismissMenu();
        // 显示tools菜单栏
        dialog.showMenu(362);
        // 记录日志
        StatsLogger.recordEvent("ms24");
        break;
      case 363:
        StatsLogger.recordEvent("ms20");
        dialog.dismissMenu();
        if (BrowserController.getInstance() != null)
        {
          // 发送消息去打开url
          BrowserController.postMessageWithValue(MessageCodes.OPEN_URL, (Object) "ext:trafficstatpage");
        }
        break;
      case 513:
        dialog.dismissMenu();
        if (BrowserController.getInstance() != null)
        {
          BrowserController.sendEmptyMessage(MessageCodes.FIND_IN_PAGE);
        }
        StatsLogger.recordEvent("ms23");
        break;
      // Any other id is ignored.
      default:
        break;
    }
  }
}
