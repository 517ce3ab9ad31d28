package com.meldavex.hp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.renronor.epass.freeclient.CaptureActivity;
import com.renronor.epass.freeclient.camera.CameraHelper;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

/**
 * Runs the barcode scanner without hardware: openScanner builds CaptureActivity through its
 * lifecycle and fires surfaceCreated on the preview's fake holder, after which the test feeds
 * synthetic frames into the camera's preview callback. frame paints a generated barcode onto a
 * white luminance plane, and show pushes it through the shadow of the camera that CameraHelper
 * holds in a static field. Tests repeat show inside waitFor until the scanner finishes, then check
 * the search intent it started; pauseScanner pauses the controller after every test.
 */
public class ScannerTest extends ScreenTestBase {
    private static final int WIDTH = 640, HEIGHT = 480;

    /**
     * Set by openScanner and used by pauseScanner, so every test must open the scanner first.
     */
    private ActivityController<CaptureActivity> controller;

    /** Leaves the screen as the system does, so the decoder stops and the camera is released. */
    @After
    public void pauseScanner() {
        controller.pause();
    }

    private CaptureActivity openScanner() {
        controller = Robolectric.buildActivity(CaptureActivity.class, intent(CaptureActivity.class)).setup();
        CaptureActivity scanner = controller.get();
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // The fake holder never calls back on its own, so the callbacks the screen registered are
        // invoked directly to let it start the camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(holder);
        return scanner;
    }

    /** A preview frame (its luminance plane) showing the code, dark bars on white. */
    private static byte[] frame(String contents, BarcodeFormat format) throws Exception {
        // The buffer is NV21-sized: a full luminance plane followed by half as many chroma bytes,
        // 640 x 480 x 3 / 2 = 460800; 255 makes the luminance white.
        byte[] data = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(data, (byte) 255);
        if (contents != null) {
            // The 400 x 200 code is centred: x offset (640 - 400) / 2 = 120 and y offset (480 -
            // 200) / 2 = 140; only luminance bytes are written.
            BitMatrix code = new MultiFormatWriter().encode(contents, format, 400, 200);
            for (int y = 0; y < code.getHeight(); y++)
                for (int x = 0; x < code.getWidth(); x++)
                    if (code.get(x, y))
                        data[(y + 140) * WIDTH + x + 120] = 0;
        }
        return data;
    }

    /** The device's part: the open camera streams the frame; the decoder reads every fifth. */
    private static void show(byte[] frame) {
        try {
            stream(frame);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void stream(byte[] frame) throws ReflectiveOperationException {
        // The camera is a private static, read by reflection with a null receiver.
        Field field = CameraHelper.class.getDeclaredField("camera");
        field.setAccessible(true);
        ShadowCamera camera = shadowOf((Camera) field.get(null));
        // The loop stops early once preview stops, as it does when the scanner closes after a
        // decode.
        for (int i = 0; i < 5 && camera.isPreviewing(); i++)
            camera.invokePreviewCallback(frame);
    }

    @Test
    public void ean13FrameOpensTheSearchAndClosesTheScanner() throws Exception {
        CaptureActivity scanner = openScanner();
        byte[] frame = frame("4601234568104", BarcodeFormat.EAN_13);
        AppHost.waitFor(() -> {
            show(frame);
            return scanner.isFinishing();
        });
        Intent search = next(scanner);
        assertEquals(NodeListActivity_.class.getName(), search.getComponent().getClassName());
        assertEquals("4601234568104", search.getStringExtra("request"));
        assertTrue(search.getBooleanExtra("fromSearch", false));
    }

    @Test
    public void gs1Code128GivesItsGtin() throws Exception {
        CaptureActivity scanner = openScanner();
        // GS1 data: application identifier 01 with a 14-digit GTIN whose leading zero is dropped
        // in the request, then identifier 21 with a serial number.
        byte[] frame = frame("0104601234568104" + "21ABC123", BarcodeFormat.CODE_128);
        AppHost.waitFor(() -> {
            show(frame);
            return scanner.isFinishing();
        });
        assertEquals("4601234568104", next(scanner).getStringExtra("request"));
    }

    @Test
    public void frameWithoutCodeKeepsScanning() throws Exception {
        CaptureActivity scanner = openScanner();
        byte[] frame = frame(null, null);
        // Ten rounds with a pause give the decoder time to report each failed read; afterwards the
        // screen must still be open and have started nothing.
        for (int i = 0; i < 10; i++) {
            show(frame);
            Thread.sleep(100);
            AppHost.waitFor(() -> true);
        }
        assertFalse(scanner.isFinishing());
        assertNull(next(scanner));
    }
}
