/*
 * Carries a zoom result from ReflectiveZoomRunnable and, when run, hands it to that runnable's
 * ContextMenuHelper to update the context menu.
 */
package com.uc.browser;

final class ZoomResultRunnable implements Runnable {
    private ReflectiveZoomRunnable zoom = null;
    private boolean isZoom = false;

    ZoomResultRunnable(ReflectiveZoomRunnable ReflectiveZoomRunnablev, boolean zoom) {
        this.zoom = ReflectiveZoomRunnablev;
        this.isZoom = zoom;
    }

    @Override
    public final void run() {
        this.zoom.helper.updateContextMenu(this.isZoom);
    }
}
