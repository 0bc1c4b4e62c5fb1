/*
 * Receives the tapped visible menu item from PopupMenuDialog before it dismisses.
 */
package unnamed;

import android.view.MenuItem;

public abstract interface ItemClickHandler
{
	public abstract boolean onMenuItemSelected(MenuItem item);
}
