/*
 * Receives decoder results on the handler's thread, pauses the camera and turns a recognized code
 * into a product search. Both handled message codes pause the camera, but only a non-empty result
 * opens the search list and finishes the capture screen.
 */
package com.renronor.epass.freeclient;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renronor.epass.freeclient.camera.CameraHelper;
import com.meldavex.hp.NodeListActivity_;
import com.meldavex.hp.R;
import com.meldavex.hp.models.SplashModel;

public final class CaptureActivityHandler extends Handler {
  private static final String TAG = CaptureActivityHandler.class.getSimpleName();
  private final CaptureActivity activity;

  
  CaptureActivityHandler(CaptureActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message) {
    // Message codes other than these two are ignored.
    switch (message.what) {
    case R.id.decodeSucceeded:
      Log.d(TAG, "message: decode succeeded");
      CameraHelper.pauseCamera();
      showResult((String)message.obj);
      break;
    case R.id.showEmptyResult:        
        Log.d(TAG, "message: show empty result");
        CameraHelper.pauseCamera();
        showResult(null);
        break;
    }
  }

  private void showResult(String res) {  
      // Without network or with a null or empty result, the camera stays paused and the capture
      // screen stays open.
      if (SplashModel.isNetworkConnected(activity) 
          &&  res != null 
          && res.length() != 0) {
          Intent intent = new Intent(activity, NodeListActivity_.class);
          intent.putExtra("fromSearch", true);
          intent.putExtra("request", res);
          activity.startActivity(intent);   
          activity.finish();
      }
  }
}
