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
   * Bookmark button: closes the menu, then asks for a bookmark of the current page; MenuCallback
   * logs.
   */
  public final void onClick(View view)
  {
    this.dialog.dismissMenu();
    if (BrowserController.getInstance() != null) {
        // BookmarkController reads the payload as {title, url}; the callback only logs.
        new MenuCallback().onTrigger();
        BrowserController.postMessageWithValue(MessageCodes.ADD_BOOKMARK, BrowserController.getInstance().getCurrentPageInfo());
    }
    StatsLogger.recordEvent("ms06");
  }
}
