/*
 * Dismisses the dialog it was built with when the bound view is tapped, and does nothing else.
 */
package unnamed;

import android.view.View;

final class CancelClickListener2 implements View.OnClickListener {
    private AlertDialogBuilder dialog;

    CancelClickListener2(AlertDialogBuilder dialog) { this.dialog = dialog; }

    @Override
    public final void onClick(View v) { this.dialog.dismiss(); }
}
