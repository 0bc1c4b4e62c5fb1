/*
 * Fixed mode values 1 and 2; values() returns a copy, so callers cannot change the shared array.
 */
package com.uc.browser.mediaplayer;

final class PlayerMode
{
    private static final int[] modeValues;

    static
    {
        modeValues = new int[] { 1, 2 };
    }

    public static int[] values()
    {
        return (int[]) modeValues.clone();
    }

    protected PlayerMode()
    {
    }
}
