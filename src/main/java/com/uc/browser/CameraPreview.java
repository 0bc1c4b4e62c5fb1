package com.uc.browser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Drives the device camera for ActivityCamera: the preview on its SurfaceView, the shutter and
 * the decoded picture, reported through CameraCallback.
 */
public final class CameraPreview implements SurfaceHolder.Callback {
    private final SurfaceView surfaceView;
    private final CameraCallback callback;
    private final CameraDevice device = new CameraDevice();
    private final EventHandler handler = new EventHandler();

    private CameraPreview(SurfaceView surfaceView, CameraCallback callback) {
        this.surfaceView = surfaceView;
        this.callback = callback;
    }

    public static CameraPreview create(SurfaceView surfaceView, CameraCallback callback) {
        CameraPreview preview = new CameraPreview(surfaceView, callback);
        surfaceView.getHolder().addCallback(preview);
        return preview;
    }

    public CameraDevice getCamera() {
        return this.device;
    }

    public EventHandler getHandler() {
        return this.handler;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.callback.onCameraEvent();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.callback.onCameraEvent();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /** The camera itself; every call is safe before open and after release. */
    public final class CameraDevice {
        private Camera camera;
        private boolean previewing;

        /** False when no camera can be opened. */
        public boolean open() {
            if (this.camera != null) {
                return true;
            }
            try {
                this.camera = Camera.open();
            } catch (RuntimeException e) {
                this.camera = null;
            }
            return this.camera != null;
        }

        /** Shows the live picture on the preview surface; false when the camera refuses. */
        public boolean startPreview() {
            if (this.camera == null) {
                return false;
            }
            try {
                this.camera.setPreviewDisplay(surfaceView.getHolder());
                this.camera.startPreview();
                this.previewing = true;
            } catch (Exception e) {
                this.previewing = false;
            }
            return this.previewing;
        }

        public boolean isPreviewing() {
            return this.previewing;
        }

        /** Takes a picture; the preview stops and the JPEG is decoded for onPictureTaken. */
        public void takePicture() {
            if (this.camera == null || !this.previewing) {
                return;
            }
            this.previewing = false;
            this.camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    Bitmap bitmap = data == null || data.length == 0 ? null
                            : BitmapFactory.decodeByteArray(data, 0, data.length);
                    callback.onPictureTaken(bitmap);
                }
            });
        }

        public void release() {
            if (this.camera != null) {
                if (this.previewing) {
                    this.camera.stopPreview();
                }
                this.camera.release();
                this.camera = null;
            }
            this.previewing = false;
        }
    }

    /** Reacts to a camera event in each mode of the screen. */
    public final class EventHandler {
        /** In preview mode: keeps the live picture on the surface and refocuses. */
        public void handlePreview() {
            Camera camera = device.camera;
            if (camera != null && device.previewing) {
                try {
                    camera.setPreviewDisplay(surfaceView.getHolder());
                    camera.autoFocus(null);
                } catch (Exception e) {
                }
            }
        }

        /** In confirm mode the captured picture stays; the camera is left stopped. */
        public void handleCaptured() {
            Camera camera = device.camera;
            if (camera != null && device.previewing) {
                camera.stopPreview();
                device.previewing = false;
            }
        }
    }
}
