/*
 * Closes the clipboard dialog through its animated hide when the attached view is tapped.
 */
package unnamed;

import android.view.View;

final class DialogHideListener implements View.OnClickListener {
	private ClipboardDialog dialog;

	DialogHideListener(ClipboardDialog d) {
		this.dialog = d;
	}

	@Override
	public final void onClick(View paramView) {
		this.dialog.hide();
	}
}
