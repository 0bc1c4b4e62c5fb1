package com.uc.browser;

import android.app.Activity;
import android.view.View;

/** Cancel on the camera screen: no picture is returned. */
final class CameraCancelListener implements View.OnClickListener {
    private final ActivityCamera camera;

    CameraCancelListener(ActivityCamera camera) {
        this.camera = camera;
    }

    @Override
    public void onClick(View view) {
        this.camera.setResult(Activity.RESULT_CANCELED);
        this.camera.finish();
    }
}
