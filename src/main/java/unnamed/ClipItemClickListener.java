/*
 * Pastes a tapped clipboard entry into the edit field the dialog was opened for, then closes the
 * dialog with its exit animation.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class ClipItemClickListener implements AdapterView.OnItemClickListener
{
  private ClipboardDialog dialog;
  
  ClipItemClickListener(ClipboardDialog d)
  {
    this.dialog = d;
  }
  
  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if ((this.dialog.items != null) && (this.dialog.items.get(paramInt) != null))
    {
      // Without a target field, because the dialog was opened for a view that is not a UCEditText,
      // the tap does nothing and the dialog stays open.
      if (this.dialog.editText != null)
      {
        String str = ((ClipTextItem)this.dialog.items.get(paramInt)).getText();
        StringUtils.insertText(str, this.dialog.editText);
        StatsLogger.log("cb2");
        this.dialog.hide();
      }
    }
  }
}
