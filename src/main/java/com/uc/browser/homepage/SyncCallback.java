/*
 * An empty final class with a package-private constructor and no members.
 */
package com.uc.browser.homepage;

public final class SyncCallback
{
	SyncCallback()
	{
	}
}
