/*
 * Decodes EAN-13 and Code 128 barcodes from preview frames on a single background thread and
 * reports a product code to the capture screen's handler. The camera callback offers frames
 * through tryDecode, which stores at most one pending frame under a shared lock. The worker loop
 * decodes that frame under the same lock, clears it and sleeps 100 ms. It stops after the first
 * code it reports or after stopThread clears the flag. init must run before startThread or
 * stopThread, since both use the static instance.
 */
package com.renronor.epass.freeclient.decoder;

import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.renronor.epass.freeclient.CaptureActivity;
import com.renronor.epass.freeclient.camera.CameraHelper;
import com.meldavex.hp.R;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

public class MyDecoder implements Runnable {
    private static final String TAG = CameraHelper.class.getSimpleName();
    private static MyDecoder instance;
    private MultiFormatReader multiFormatReader;
    private static Thread thread;
    /**
     * Guards pendingData and the frame size; the worker holds it for the whole decode, so frames
     * offered meanwhile are dropped.
     */
    private static ReentrantLock lock = new ReentrantLock();
    private static Object stopSync = new Object();
    /**
     * One-slot hand-off from the camera callback to the worker; null means the worker may take a
     * new frame.
     */
    private static byte[] pendingData;
    private static int frameWidth;
    private static int frameHeight;
    private CaptureActivity activity;
    private boolean isWorking;
    
    public static void init(CaptureActivity activity) {
        MyDecoder.instance = new MyDecoder(activity);
    }
    
    /**
     * Starts a thread only when none exists or the last one has ended, and sets the flag before it
     * runs.
     */
    public static void startThread() {
        if ((MyDecoder.thread == null) || (! MyDecoder.thread.isAlive())) {
            MyDecoder.instance.isWorking = true;
            MyDecoder.thread = new Thread(MyDecoder.instance);
            MyDecoder.thread.start();
        }
    }
    
    public static void stopThread() {
        // Only clears the flag; the thread ends after its current decode and sleep.
        if ((MyDecoder.thread != null) && MyDecoder.thread.isAlive()) {
            synchronized (MyDecoder.stopSync) {
                MyDecoder.instance.isWorking = false;
            }
            MyDecoder.thread = null;
        }
    }
    
    /**
     * The arguments derive from the frame size; for 640 by 480 they are 80, 60, 560 and 420.
     */
    public static PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, 
                                                          int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 
                width / 8, height / 8, width - width / 8, height - height / 8);
    }
    
    public static void tryDecode(byte[] data, int width, int height) {
        // tryLock keeps the camera thread from blocking; while the worker decodes, or a frame is
        // already pending, the new frame is dropped.
        if (MyDecoder.lock.tryLock()) {
            if (MyDecoder.pendingData == null) {
                MyDecoder.pendingData = data;
                MyDecoder.frameWidth = width;
                MyDecoder.frameHeight = height;
            }                       
            MyDecoder.lock.unlock();
        }
    }
    
    private MyDecoder(CaptureActivity activity) {
        multiFormatReader = new MultiFormatReader();
        
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        decodeFormats.add(BarcodeFormat.EAN_13);
        decodeFormats.add(BarcodeFormat.CODE_128);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        // The hints restrict the reader to the two listed formats.
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }
    
    @Override
    public void run() {
        boolean isRunning = true;
        while (isRunning) {
            // Holding the lock across decode and the reset ensures the frame being cleared is the
            // one just decoded.
            MyDecoder.lock.lock();
            boolean notFound = decode(MyDecoder.pendingData, MyDecoder.frameWidth, MyDecoder.frameHeight);
            MyDecoder.pendingData = null;
            MyDecoder.lock.unlock();
            try {
                // The pause between passes gives tryDecode a chance to acquire the lock and store
                // a new frame.
                Thread.sleep(100);
            } catch (Exception e) {
                Log.w(TAG, "Sleep exception", e);
            }
            // Read under stopSync, the same monitor stopThread writes under. A stop stays in force.
            synchronized (MyDecoder.stopSync) {
                isWorking = isWorking && notFound;
                isRunning = isWorking;
            }
        }
    }
    
    // returns true while nothing has been recognized, so the thread keeps running
    private boolean decode(byte[] pendingData, int width, int height) {
        boolean result = false;
        Result rawResult=null;
        if (pendingData != null) {
            PlanarYUVLuminanceSource source = buildLuminanceSource(pendingData, width, height);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                // A ReaderException means no code was found in this frame, so result stays false
                // and the loop goes on.
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // continue
            } catch(Throwable e){
                throw e;
            }            
            if(rawResult != null){
                Log.d(TAG, "decode OK");
                ParsedResult parsedResult = ResultParser.parseResult(rawResult);                        
                String resTxt = parsedResult.getDisplayResult();
                Message message = null;
                // EAN-13 text is sent unchanged; any other format reaches the check below.
                if (rawResult.getBarcodeFormat() == BarcodeFormat.EAN_13) {
                    message = Message.obtain(this.activity.getHandler(), R.id.decodeSucceeded, resTxt);
                } else {
                    // For "01" followed by "12345678901231" and then "21ABC", chars 15 to 16 read
                    // "12", while chars 16 to 17 read "21". The code therefore becomes chars 3 to
                    // 15, "2345678901231". Text that matches neither case sends nothing.
                    if ((resTxt != null) && (resTxt.length() >= 18) 
                            && resTxt.startsWith("01")) {
                        String gtin = null;
                        if ("21".equals(resTxt.substring(15, 17))) {
                            gtin = resTxt.substring(2, 15);
                        } else if ("21".equals(resTxt.substring(16, 18))) {
                            gtin = resTxt.substring(3, 16);
                        }
                        if (gtin != null) {
                            message = Message.obtain(this.activity.getHandler(), R.id.decodeSucceeded, gtin);
                        }
                    }
                } 
                // Only a sent message counts as success; a code read but not reported keeps the
                // worker running.
                if (message != null) {
                    message.sendToTarget();
                    result = true;
                }               
            }
        }        
        return  ! result;
    }
}
