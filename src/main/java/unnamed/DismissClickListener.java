package unnamed;

import android.view.View;

/**
 * This listener has no effect beyond closing the dialog.
 */
final class DismissClickListener implements View.OnClickListener {
    private AlertDialogBuilder dialog;

    DismissClickListener(AlertDialogBuilder dialog) { this.dialog = dialog; }

    @Override
    public final void onClick(View v) { this.dialog.dismiss(); }
}
