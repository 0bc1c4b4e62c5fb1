/*
 * Integer error codes for the player; ERROR_SOURCE is the code the click handlers report when
 * preparing or starting fails.
 */
package com.uc.browser.mediaplayer;

public final class PlayerErrorCodes
{
    public static int ERROR_MIN = Integer.MIN_VALUE;

    public static int ERROR_SOURCE = -1003;

    public static int ERROR_PLAYBACK = -1004;
}
