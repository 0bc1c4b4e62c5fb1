/*
 * Base class whose show, hide and release hooks do nothing by default.
 */
package unnamed;

public class LifecycleHooks
{
	public void onShow(){}

	public void onHide(){}

	public void onRelease(){}
}
