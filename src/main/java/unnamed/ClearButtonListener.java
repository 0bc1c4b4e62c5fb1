/*
 * Handles a tap on the clipboard dialog's clean button by opening a confirmation dialog. Its
 * positive button runs ClearConfirmListener, which reads the dialog reference kept here. Its
 * negative button only closes the confirmation.
 */
package unnamed;

import android.view.View;

final class ClearButtonListener implements View.OnClickListener
{
  final ClipboardDialog dialog;
  
  ClearButtonListener(ClipboardDialog paramClipboardDialog)
  {
    this.dialog = paramClipboardDialog;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    AlertDialogBuilder localAlertDialogBuilder = new AlertDialogBuilder(ClearButtonListener.this.dialog.getContext());
    localAlertDialogBuilder.setTitle(ResourceManager.getInstance().getString(63));
    localAlertDialogBuilder.setPositiveButton(ResourceManager.getInstance().getString(16), new ClearConfirmListener(ClearButtonListener.this));
    localAlertDialogBuilder.setNegativeButton(ResourceManager.getInstance().getString(15), new CancelClickListener());
    localAlertDialogBuilder.show();
  }
}
