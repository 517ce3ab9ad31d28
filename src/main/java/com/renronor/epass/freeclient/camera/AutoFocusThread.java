/*
 * Repeatedly asks the camera to autofocus on its own thread. Each pass requests focus, waits on
 * sync for up to 3 s until onAutoFocus wakes it, then pauses 0.5 s. start and stop are
 * synchronized and only switch the working flag and the thread reference, which the loop checks on
 * each pass.
 */
package com.renronor.epass.freeclient.camera;

import android.hardware.Camera;
import android.util.Log;

public class AutoFocusThread implements Runnable, Camera.AutoFocusCallback {
    private static String TAG = AutoFocusThread.class.getName();
    private Camera cam;
    private volatile boolean working;
    private volatile Object sync;
    private volatile Thread thread;
    
    public AutoFocusThread(Camera cam) {
        this.cam = cam;
        this.working = false;
        this.sync = new Object();
    }
    
    public synchronized void start() {
        // A second start while working is ignored, so at most one loop is started per start-stop
        // cycle.
        if (! this.working) {
            this.working = true;
            this.thread = new Thread(this);
            this.thread.start();
        }        
    }
    
    @Override
    public void run() {
        // Comparing the thread lets a loop from an earlier start exit once stop or a new start
        // replaces the reference.
        while (this.working && this.thread == Thread.currentThread()) {
            try {
                cam.autoFocus(AutoFocusThread.this);
                synchronized (this.sync) {
                    // The timeout keeps the loop going when the focus callback never arrives;
                    // onAutoFocus ends the wait early.
                    this.sync.wait(3000);
                    Thread.sleep(500);
                }
            } catch (Exception e) {
                Log.w(TAG, "Camera autofocus error", e);
            }
        }
    }
    
    /**
     * Clears the flag and the thread. The loop exits after its current wait and sleep, up to about
     * 3.5 s later, even if start has run again meanwhile.
     */
    public synchronized void stop() {
        this.working = false;
        this.thread = null;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        synchronized (this.sync) {
            this.sync.notifyAll();
        }
    }
}
