/*
 * Receives one boolean toggle; the cricket forecast like and dislike clicks send true and false.
 */
package com.uc.browser.homepage.view;

public interface CardArrowListener
{

    public abstract void onArrowToggled(boolean flag);
}
