/*
 * Wraps the zxing PlanarYUVLuminanceSource under the same name in this package and passes every
 * row and matrix read to it. The public constructor builds the wrapped source from the frame
 * bytes, the frame size and the crop rectangle, without horizontal mirroring.
 */
package com.renronor.epass.freeclient.decoder;

import com.google.zxing.LuminanceSource;

/**
 * The luminance of a camera preview frame (YUV, its first plane), cropped to the rectangle the
 * decoder scans. zxing's own PlanarYUVLuminanceSource does the work.
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {
    private final com.google.zxing.PlanarYUVLuminanceSource source;

    public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight,
                                    int left, int top, int width, int height) {
        // zxing rejects a crop that does not fit in the frame with IllegalArgumentException; the
        // last argument turns mirroring off.
        this(new com.google.zxing.PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight,
                left, top, width, height, false));
    }

    private PlanarYUVLuminanceSource(com.google.zxing.PlanarYUVLuminanceSource source) {
        // The base class gets the size of the crop, not of the frame, so the width and height that
        // zxing sees match the rectangle.
        super(source.getWidth(), source.getHeight());
        this.source = source;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }
}
