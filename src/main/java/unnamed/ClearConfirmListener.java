/*
 * Carries out the confirmed clear. It posts CLIP_CLEAR (the code ClipboardController handles by
 * clearing stored history) when a BrowserController exists, empties the system clipboard, empties
 * the dialog's list and switches the dialog to its empty view.
 */
package unnamed;

import android.content.DialogInterface;

import com.uc.browser.BrowserController;

final class ClearConfirmListener implements DialogInterface.OnClickListener {
	private ClearButtonListener parent;

	ClearConfirmListener(ClearButtonListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		if (BrowserController.getInstance() != null)
			BrowserController.getInstance().sendEmptyMessage(
					MessageCodes.CLIP_CLEAR);
		ClipboardController.setClipboardText("");
		// The list is only touched when an adapter exists, since setItems creates the list and the
		// adapter together.
		if (parent.dialog.adapter != null) {
			parent.dialog.items.clear();
			parent.dialog.adapter.notifyDataSetChanged();
		}
		parent.dialog.updateEmptyState();
		StatsLogger.log("cb3");
		paramDialogInterface.dismiss();
	}
}
