package com.uc.browser.homepage.view;

/**
 * Told when the card manager closes, with one checked flag per card of the list.
 */
public interface CardManagerListener {
    void onSelectionConfirmed(boolean[] selection);
}
