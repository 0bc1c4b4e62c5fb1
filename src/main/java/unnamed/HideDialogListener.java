/*
 * Dismisses the dialog held since construction, not the DialogInterface that reported the click.
 */
package unnamed;

import android.content.DialogInterface;

final class HideDialogListener implements DialogInterface.OnClickListener {
    private AlertDialogBuilder dialog;

    HideDialogListener(AlertDialogBuilder dialog) { this.dialog = dialog; }

    @Override
    public final void onClick(DialogInterface dialog, int which) { this.dialog.dismiss(); }
}
