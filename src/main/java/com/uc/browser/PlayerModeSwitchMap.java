/*
 * Lookup array that gives mode indices 1, 3, 7, 6 and 4 the case numbers 1 to 5 in that order;
 * every other entry stays 0.
 */
package com.uc.browser;

import unnamed.PlayerMode;

// Switch table over the player mode values.
final class PlayerModeSwitchMap {
    /**
     * Its length equals the number of PlayerMode values.
     */
    static final int[] modeMap = new int[PlayerMode.allValues().length];

    static {
        try {
            modeMap[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            modeMap[3] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            modeMap[7] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            modeMap[6] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            modeMap[4] = 5;
        } catch (NoSuchFieldError e5) {
        }
    }
}
