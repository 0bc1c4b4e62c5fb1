/*
 * Dismisses the dialog it was built with when the bound view is tapped, and does nothing else.
 */
package unnamed;

import android.view.View;

final class HideClickListener implements View.OnClickListener {
    private AlertDialogBuilder dialog;

    HideClickListener(AlertDialogBuilder dialog) { this.dialog = dialog; }

    @Override
    public final void onClick(View v) { this.dialog.dismiss(); }
}
