/*
 * Supplies the screen point that PopupMenuDialog.show anchors its popup to.
 */
package unnamed;

import android.graphics.Point;

public abstract interface AnchorProvider
{
	public abstract Point getAnchorPoint();
}
