/*
 * Passes camera preview frames to MyDecoder, sampling one of every five so that decoding sees
 * fewer frames.
 */
package com.renronor.epass.freeclient.camera;

import android.graphics.Point;
import android.hardware.Camera;

import com.renronor.epass.freeclient.decoder.MyDecoder;

public final class PreviewCallback implements Camera.PreviewCallback {
    private final Point cameraResolution;
    private int count;
    private int frames;
    

    public PreviewCallback(Point cameraResolution) {
        this.cameraResolution = cameraResolution;
        this.frames = 0;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The counter cycles 1, 2, 3, 4, 0, so the 5th, 10th and 15th frames are handed on, with
        // the resolution as width and height.
        this.frames = (this.frames + 1) % 5;
        if (this.frames == 0) {
            MyDecoder.tryDecode(data, this.cameraResolution.x, this.cameraResolution.y);
        }
    }

}
