/*
 * Ends the menu-bar half of MenuDialog's close when the fade-out animation stops. It hides the
 * menu bar, sets hidden and recomputes canShow. It dismisses the dialog if the input slide-out has
 * finished or the input is not shown.
 */
package com.uc.browser;

import android.view.View;
import android.view.animation.Animation;

final class MenuFadeOutListener
  implements Animation.AnimationListener
{
  private MenuDialog dialog;
  
  MenuFadeOutListener(MenuDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onAnimationEnd(Animation animation)
  {
    dialog.menuBarContainer.setVisibility(View.INVISIBLE);
    dialog.hidden = true;
    dialog.canShow = (dialog.hidden && (dialog.hideFinished || !dialog.showInput));
    // With hidden now true, this returns only when hideFinished is false and showInput is true, so
    // the dismiss task will finish the close.
    if (((!dialog.hideFinished) || (!dialog.hidden)) && ((!dialog.hidden) || (dialog.showInput))) 
    	return;
    dialog.menuBarContainer.setVisibility(View.INVISIBLE);
    dialog.dismiss();
  }
  
  public final void onAnimationRepeat(Animation animation)
  {
  }
  
  public final void onAnimationStart(Animation animation)
  {
  }
}
