/*
 * Shows a small settings window pinned to the top-right corner at four fifths of the screen width,
 * which closes on any touch to its window. Its two buttons open the FAQ or the contact screen, but
 * only while a network connection exists, and then close this window.
 */
package com.meldavex.hp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.meldavex.hp.models.SplashModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends Activity {

	/**
	 * Set in onAttachedToWindow so the touch listener can finish this activity.
	 */
	private SettingActivity ACTIVITY;
	
	@AfterViews
	public void startActivity() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	    ACTIVITY = this;
	    
	    View view = getWindow().getDecorView();
	    WindowManager.LayoutParams lp = 
	    		(WindowManager.LayoutParams)view.getLayoutParams();
	    // Anchors the window to the top-right corner, 5 px in from the right and 40 px down.
	    lp.gravity = Gravity.TOP|Gravity.RIGHT;
	    lp.x = 5;
	    lp.y = 40;
		
	    // Display.getSize needs API 13; older systems read getWidth. Both divide before
	    // multiplying, so a width of 1083 px gives 1083/5 = 216, then 864.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
	    	 WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
	         Display display = wm.getDefaultDisplay();
	         Point point = new Point(); 
	         display.getSize(point); 
	         lp.width = (point.x/5)*4;
	    }else{
	    	 WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
	         Display display = wm.getDefaultDisplay(); 
	         lp.width = (display.getWidth()/5)*4;
	    }

	    view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This branch is empty, so any touch, inside the window or outside it, closes the
				// screen. Returning false leaves the event unconsumed.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE){
					
				}
				ACTIVITY.finish();
				return false;
			}
		});
	    
	    // The changed gravity, offsets and width take effect only after this update.
	    getWindowManager().updateViewLayout(view, lp);
	    
	}
	
	
	@Click (R.id.faq_btn)
	public void showFAQ(){
		// Without a connection the tap does nothing.
		if(SplashModel.isNetworkConnected(this)){
			startActivity(new Intent(this, FAQActivity_.class));
			this.finish();
		}
	}
	
	@Click (R.id.contact_btn)
	public void showContact(){
		if(SplashModel.isNetworkConnected(this)){
			startActivity(new Intent(this, ContactActivity_.class));
			this.finish();
		}
	}

	
}
