/*
 * Keeps the single camera and its focus thread in static fields, with every method synchronized on
 * the class. openCamera reuses a camera left open by pauseCamera, or otherwise opens the default
 * one. releaseCamera pauses first and then frees the camera, so the next openCamera opens it anew.
 */
package com.renronor.epass.freeclient.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Holds the one open camera: shows its preview on a surface, hands the preview frames to the
 * decoder through PreviewCallback and keeps it focused with AutoFocusThread.
 */
public final class CameraHelper {
    private static Camera camera;
    private static AutoFocusThread autoFocus;

    public static synchronized void openCamera(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            // Camera.open returns null when the device has no back-facing camera; then nothing is
            // shown.
            if (camera == null)
                return;
        }
        camera.setPreviewDisplay(holder);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The callback gets the preview size in effect at open time, as a Point of width and
        // height.
        camera.setPreviewCallback(new PreviewCallback(new Point(size.width, size.height)));
        camera.startPreview();
        // A new focus thread on each open; pauseCamera stops it.
        autoFocus = new AutoFocusThread(camera);
        autoFocus.start();
    }

    /** Stops the preview and the frames; openCamera starts them again. */
    public static synchronized void pauseCamera() {
        if (autoFocus != null) {
            autoFocus.stop();
            autoFocus = null;
        }
        if (camera != null) {
            // Cleared before the preview stops so that no further frames reach the callback.
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    public static synchronized void releaseCamera() {
        pauseCamera();
        if (camera != null) {
            camera.release();
            // Set to null so that the next openCamera calls Camera.open again.
            camera = null;
        }
    }
}
