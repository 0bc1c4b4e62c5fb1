/*
 * Receives the folder panel whose name changed, together with the new name.
 */
package com.uc.browser.homepage.view;

public interface FolderNameListener
{

    public abstract void onFolderNameChanged(FolderPanel folderpanel, String s);
}
