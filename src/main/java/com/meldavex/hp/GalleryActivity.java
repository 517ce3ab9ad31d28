/*
 * Shows the static list of gallery items in a full-screen swipeable pager, starting at the index
 * in currentGalerty. The screen closes itself at once when no list has been set.
 */
package com.meldavex.hp;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.meldavex.hp.adapters.ImageGalleryPagerAdapter;
import com.meldavex.hp.deserialization.GaleryItem;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_gallery)
public class GalleryActivity extends FragmentActivity {
	
	public static ArrayList<GaleryItem> galeryLinks;
	private GalleryActivity act;
	/**
	 * Index of the page shown first; it is read only when the pager is set up.
	 */
	public static int currentGalerty = 0;

	@AfterViews
	public void startActivity() {
		
		act = GalleryActivity.this;
		
		Log.e("galeryLinks", "" + galeryLinks);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		
		if(galeryLinks != null){
			ImageGalleryPagerAdapter pagerAdapter = new ImageGalleryPagerAdapter(
					getSupportFragmentManager(), act, galeryLinks);
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(currentGalerty);
		}else{
			// Without items there is nothing to page through, so the screen closes instead of
			// showing an empty pager.
			act.finish();
		}
	}
	
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// stretch the window over the whole screen
		View decorView = getWindow().getDecorView();
		WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView
				.getLayoutParams();
		// Passing the changed params through the window manager makes them take effect on the
		// window that is already attached.
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindowManager().updateViewLayout(decorView, layoutParams);
	}

}
