/*
 * A portrait splash screen with fade transitions that hands its start-up work to a new
 * SplashModel. The static act field exposes the live splash to other code and is cleared in
 * onDestroy. Static helpers show long toasts for connection and server failures. Another helper
 * opens NewHomeActivity_ and finishes the activity it is given.
 */
package com.meldavex.hp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.Toast;

import com.meldavex.hp.models.SplashModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_splash)
@SuppressWarnings("deprecation")
public class SplashActivity extends Activity {

	/**
	 * Holds the most recently created splash screen. It is reassigned every time startActivity
	 * runs, and cleared when that screen is destroyed.
	 */
	public static SplashActivity act;

	@SuppressLint("NewApi")
	@AfterViews
	public void startActivity() {
		act = this;

		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		// Orientation is locked after the transition is set and before SplashModel is created.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		new SplashModel(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		act = null;
	}

	public static void noConnection(Activity act) {
		// The toast is built on the application context of whichever activity is passed, not on
		// act.
		Toast.makeText(act.getApplicationContext(),
				"Проверьте интернет соединение.", Toast.LENGTH_LONG).show();
	}

	public static void noConnectionToServer(Activity act) {
		Toast.makeText(act.getApplicationContext(),
				"Неполадки с сервером, попробуйте позже.", Toast.LENGTH_LONG).show();
	}

	public static void startHomeActivity(Activity act) {
		Intent intent = new Intent(act, NewHomeActivity_.class);
		act.startActivity(intent);
		// Finishing the caller removes it from the back stack, so Back from the home screen does
		// not return to it.
		act.finish();
	}

}
