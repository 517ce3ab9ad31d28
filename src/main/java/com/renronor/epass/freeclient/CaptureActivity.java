/*
 * Runs a full-screen barcode scanner that keeps the screen on. The camera opens only once the
 * preview surface exists: onResume opens it at once when the surface has survived, and otherwise
 * leaves it to surfaceCreated. The decoder thread is started on every resume and stopped on every
 * pause, before the camera is released; hasSurface carries the state of the surface between these
 * calls.
 */
package com.renronor.epass.freeclient;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.meldavex.hp.R;
import com.renronor.epass.freeclient.camera.CameraHelper;
import com.renronor.epass.freeclient.decoder.MyDecoder;

import java.io.IOException;

/**
 * Barcode scanner: a full-screen camera preview whose frames MyDecoder reads. A decoded code
 * reaches CaptureActivityHandler, which opens the search list.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
    private static final String TAG = CaptureActivity.class.getSimpleName();
    /**
     * Created once in onCreate and handed out by getHandler.
     */
    private CaptureActivityHandler handler;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed.
     */
    private boolean hasSurface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.capture);
        handler = new CaptureActivityHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // A surface kept from before the pause can take the camera now; otherwise the registered
        // callback opens it in surfaceCreated.
        if (hasSurface)
            openCamera(holder);
        else
            holder.addCallback(this);
        MyDecoder.init(this);
        MyDecoder.startThread();
    }

    @Override
    protected void onPause() {
        MyDecoder.stopThread();
        CameraHelper.releaseCamera();
        // The callback is removed only while no surface exists, so a surface that appears while
        // paused does not open the camera.
        if (!hasSurface)
            ((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
        super.onPause();
    }

    public CaptureActivityHandler getHandler() {
        return handler;
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            CameraHelper.openCamera(holder);
        } catch (IOException e) {
            // A failed open is only logged and leaves the screen without a preview.
            Log.w(TAG, "Camera preview error", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a second surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
