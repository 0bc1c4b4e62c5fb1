/*
 * Runs the zoom view's reflected begin and zoom methods on a target object with a mode and a
 * point. The result is then posted through the view as a ZoomResultRunnable, which updates the
 * context menu through the shared helper.
 */
package com.uc.browser;

final class ReflectiveZoomRunnable implements Runnable {
    final ContextMenuHelper helper;
    private WebViewZoom zoom = null;
    private Object obj = null;
    private int mode = 0;
    private int x = 0;
    private int y = 0;

    ReflectiveZoomRunnable(WebViewZoom webViewZoom, Object target, int mode, int x, int y, ContextMenuHelper helper) {
        this.helper = helper;
        this.zoom = webViewZoom;
        this.obj = target;
        this.mode = mode;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        try {
            this.zoom.beginMethod.invoke(this.obj, this.mode);
            // The zoom call's Boolean is negated, and that negated value reaches
            // updateContextMenu; true there turns the select-copy item off.
            boolean zoomable = !(Boolean) this.zoom.zoomMethod.invoke(this.obj, this.mode, this.x, this.y);
            this.zoom.post(new ZoomResultRunnable(this, zoomable));
            this.zoom.beginMethod.invoke(this.obj, this.mode);
        } catch (Exception e) {
            // Any reflection failure lands here, including a null result from the zoom call, which
            // fails when unboxed. The menu is then updated with true, so the select-copy item is
            // turned off.
            this.helper.updateContextMenu(true);
        }
    }
}
