package com.uc.browser;

import android.view.View;

/** The shutter: leaves preview mode, hides the buttons until the picture arrives and shoots. */
final class ShutterClickListener implements View.OnClickListener {
    private final ActivityCamera camera;

    ShutterClickListener(ActivityCamera camera) {
        this.camera = camera;
    }

    @Override
    public void onClick(View view) {
        this.camera.isPreviewMode = false;
        ActivityCamera.hideButtons(this.camera);
        this.camera.previewController.getCamera().takePicture();
    }
}
