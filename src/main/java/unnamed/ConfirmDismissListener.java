/*
 * Dismisses whichever dialog reported the click, whatever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
}
