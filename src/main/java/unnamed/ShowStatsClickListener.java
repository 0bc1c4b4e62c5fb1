/*
 * Reloads the current page through the browser controller, then dismisses the held dialog; nothing
 * else is shown or logged.
 */
package unnamed;

import android.view.View;

import com.uc.browser.BrowserController;

final class ShowStatsClickListener implements View.OnClickListener {
    private AlertDialogBuilder dialog;

    ShowStatsClickListener(AlertDialogBuilder dialog) { this.dialog = dialog; }

    @Override
    public final void onClick(View v) {
        BrowserController.getInstance().reloadPage();
        this.dialog.dismiss();
    }
}
