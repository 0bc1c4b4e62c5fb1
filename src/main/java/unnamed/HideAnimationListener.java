/*
 * Finishes closing the clipboard dialog once its exit animation ends. The container is made
 * invisible and then the dialog is dismissed; start and repeat events are ignored.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {
	private ClipboardDialog dialog;

	HideAnimationListener(ClipboardDialog clipboardDialog) {
		this.dialog = clipboardDialog;
	}

	@Override
	public final void onAnimationEnd(Animation paramAnimation) {
		this.dialog.container.setVisibility(View.INVISIBLE);
		this.dialog.dismiss();
	}

	@Override
	public final void onAnimationRepeat(Animation paramAnimation) {
	}

	@Override
	public final void onAnimationStart(Animation paramAnimation) {
	}
}
