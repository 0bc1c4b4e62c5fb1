// Stand-in for the in-app page engine's window ids (WindowIds): the first command id of a window.
package com.uc.platform;

public class WindowIds {
    public static int getBase(int windowId) {
        return windowId << 8;
    }
}
