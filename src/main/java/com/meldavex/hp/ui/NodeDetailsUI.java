package com.meldavex.hp.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meldavex.hp.DetailNodeActivity;
import com.meldavex.hp.GalleryActivity;
import com.meldavex.hp.GalleryActivity_;
import com.meldavex.hp.R;
import com.meldavex.hp.adapters.ImageGalleryPagerAdapter;
import com.meldavex.hp.deserialization.GaleryItem;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.androidannotations.annotations.EBean;

@EBean
public class NodeDetailsUI {

	public static void setContentDisplay(DetailNodeActivity act, String nameNode, String priceNode,
			float rating, int numbOffRaiting, String discription, ArrayList<GaleryItem> galery){

		TextView textName = (TextView) act.findViewById(R.id.node_name);
		textName.setText(nameNode);

		TextView textPrice = (TextView) act.findViewById(R.id.price_node);
		textPrice.setText(priceNode);

		ViewPager mainImageView = (ViewPager) act.findViewById(R.id.main_image);
		// при нескольких картинках первая не показывается
		if(galery.size() > 1) galery.remove(0);
		// With an empty gallery, the pager gets no adapter, the indicator is not bound and a tap
		// opens nothing.
		if(!galery.isEmpty()){
			
			ImageGalleryPagerAdapter pagerAdapter = new ImageGalleryPagerAdapter(act.getSupportFragmentManager(), act, galery);
			
			mainImageView.setAdapter(pagerAdapter);
			openGalleryOnTap(act, mainImageView, galery);
			
			mainImageView.setCurrentItem(0);
			CirclePageIndicator mIndicator = (CirclePageIndicator) act.findViewById(R.id.indicator);
			mIndicator.setViewPager(mainImageView);
			
			int width = mainImageView.getWidth();
			// Sets the minimum height equal to the current width. A pager that has not been laid
			// out yet reports width 0.
			mainImageView.setMinimumHeight(width);
			mainImageView.destroyDrawingCache();
			mainImageView.invalidate();
			
			
		}

		TextView textDiscription = (TextView) act.findViewById(R.id.main_discription_node);
		textDiscription.setText(discription);



	}

	/**
	 * A tap on a picture of the pager opens the full-screen gallery with the pager's pictures, on
	 * the tapped one. The pager still gets every touch, so swiping works as before.
	 */
	public static void openGalleryOnTap(final Activity act, final ViewPager pager,
			final ArrayList<GaleryItem> galery) {
		final GestureDetector tap = new GestureDetector(act, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				GalleryActivity.galeryLinks = galery;
				GalleryActivity.currentGalerty = pager.getCurrentItem();
				act.startActivity(new Intent(act, GalleryActivity_.class));
				return true;
			}
		});
		pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tap.onTouchEvent(event);
				return false;
			}
		});
	}
}
