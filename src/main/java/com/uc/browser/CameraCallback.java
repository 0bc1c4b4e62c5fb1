package com.uc.browser;

import android.graphics.Bitmap;

/** Events of a CameraPreview for its screen. */
public interface CameraCallback {
    /** The preview surface became ready or changed, or the device moved. */
    void onCameraEvent();

    /** The shutter produced a picture; null when the data could not be decoded. */
    void onPictureTaken(Bitmap bitmap);
}
