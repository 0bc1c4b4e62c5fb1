package com.uc.browser;

import android.view.View;

/** Reshoot: drops back to the live preview; the next shutter replaces the picture. */
final class ReshootClickListener implements View.OnClickListener {
    private final ActivityCamera camera;

    ReshootClickListener(ActivityCamera camera) {
        this.camera = camera;
    }

    @Override
    public void onClick(View view) {
        ActivityCamera.hideButtons(this.camera);
        if (this.camera.previewController.getCamera().startPreview()) {
            this.camera.isPreviewMode = true;
            this.camera.showPreviewView();
        } else {
            this.camera.setResult(1);
            this.camera.finish();
        }
    }
}
