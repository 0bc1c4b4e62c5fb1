package com.uc.browser;

import android.view.View;

import unnamed.MessageCodes;
import unnamed.StatsLogger;

final class MenuPanelClickListener
  implements View.OnClickListener
{
  private MenuDialog dialog;
  
  MenuPanelClickListener(MenuDialog menuDialog)
  {
    this.dialog = menuDialog;
  }
  
  /**
   * Bookmark button: closes the menu, then asks the controller to add a bookmark; MenuCallback
   * logs once triggered.
   */
  public final void onClick(View view)
  {
    this.dialog.dismissMenu();
    if (BrowserController.getInstance() != null) {
    	BrowserController.getInstance();
        BrowserController.postMessageWithValue(MessageCodes.ADD_BOOKMARK, new MenuCallback());
    }
    StatsLogger.recordEvent("ms06");
  }
}
