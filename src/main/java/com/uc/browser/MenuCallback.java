/*
 * Callback whose trigger only records the "h06" action.
 */
package com.uc.browser;

import unnamed.StatsLogger;

/* 菜单操作完成后的回调 */
final class MenuCallback
  implements ActionCallback
{
  public final void onTrigger()
  {
	StatsLogger.recordAction("h06");
  }
}
