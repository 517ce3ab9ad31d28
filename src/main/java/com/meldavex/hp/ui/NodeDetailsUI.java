package com.meldavex.hp.ui;

import android.support.v4.view.ViewPager;
import android.view.Display;
import android.widget.TextView;

import com.meldavex.hp.DetailNodeActivity;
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

		Display display = act.getWindowManager().getDefaultDisplay();
		display.getHeight();
		ViewPager mainImageView = (ViewPager) act.findViewById(R.id.main_image);
		// при нескольких картинках первая не показывается
		if(galery.size() > 1) galery.remove(0);
		// With an empty gallery, the pager gets no adapter and the indicator is not bound.
		if(!galery.isEmpty()){
			
			ImageGalleryPagerAdapter pagerAdapter = new ImageGalleryPagerAdapter(act.getSupportFragmentManager(), act, galery);
			
			mainImageView.setAdapter(pagerAdapter);
			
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
}
