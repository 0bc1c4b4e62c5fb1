/*
 * Invalidate callback that redraws the given MultiWindowListLayout each time onInvalidate fires,
 * so the object holding it can request a repaint of the list.
 */
package com.uc.browser;

import com.uc.widget.InvalidateListener;

final class MultiWindowListListener
  implements InvalidateListener
{
  private MultiWindowListLayout layout;
  
  MultiWindowListListener(MultiWindowListLayout multiWindowListLayout)
  {
    this.layout = multiWindowListLayout;
  }
  
  @Override
  public final void onInvalidate()
  {
    this.layout.invalidate();
  }
}
