/*
 * Fills a shop detail screen in the given activity. It looks up each view by id and writes the
 * shop's name, site, working hours, email, contacts and location, along with the node's name,
 * price and rating, then loads the shop logo through an ImageLoader. The constructor does all the
 * work and keeps no state, so the activity's layout must already be set and must hold every view
 * it looks up. When the shop has gallery items, it binds an ImageGalleryPagerAdapter to the pager,
 * hooks a circle indicator to it and lets a tap open the gallery through NodeDetailsUI.
 */
package com.meldavex.hp.ui;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.meldavex.hp.R;
import com.meldavex.hp.ShopDetailActivity;
import com.meldavex.hp.adapters.ImageGalleryPagerAdapter;
import com.meldavex.hp.adapters.WindowInfoAdapter;
import com.meldavex.hp.deserialization.GaleryItem;
import com.meldavex.hp.deserialization.ShopObject;
import com.meldavex.lazymaster.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class ShopDetailUI {
	@SuppressWarnings("deprecation")
	public ShopDetailUI(ShopDetailActivity act,
			String nodeName, float nodeRating, int nodeNumRating, String nodePrice, ShopObject shop) {
		
		// Name shop
		TextView categoryName = (TextView) act.findViewById(R.id.shop_name);
		categoryName.setText(shop.getName());
		// Name node
        TextView textName = (TextView) act.findViewById(R.id.node_name);
        textName.setText(nodeName);
        // Price node
        TextView textPrice = (TextView) act.findViewById(R.id.price_node);
        textPrice.setText(nodePrice);
        // Rating Bar
        RatingBar ratingBar = (RatingBar) act.findViewById(R.id.ratingBar1);
        // The rating is divided by 100 and scaled to five stars with float math, so 80 becomes (80
        // / 100) * 5 = 4.0 and 50 becomes 2.5.
        ratingBar.setRating((nodeRating / 100) * 5);
        // Num rating
        TextView numbRating = (TextView) act.findViewById(R.id.num_raiting);
        // The count is shown in brackets, so 12 is displayed as "(12)".
        numbRating.setText("(" + nodeNumRating + ")");
        // Link
        TextView link = (TextView) act.findViewById(R.id.link);
        link.setText(shop.getSite());
        // Time work
        TextView timeWork = (TextView) act.findViewById(R.id.time_work);
        timeWork.setText(shop.getWork_time());
        // mail
        TextView mail = (TextView) act.findViewById(R.id.email_shop);
        mail.setText(shop.getEmail());
        // phones
        TextView phones = (TextView) act.findViewById(R.id.phones_shop);
        phones.setText(shop.getContact());
        // gps
        TextView gps = (TextView) act.findViewById(R.id.gps);
        // The location object is turned into display text by the map adapter's static helper.
        gps.setText(WindowInfoAdapter.getUiLocation(shop.getLocation()));
        // Logo shop
        ImageView logo = (ImageView) act.findViewById(R.id.shop_logo);
        ImageLoader imageLoader = new ImageLoader(act.getApplicationContext(),50);
        imageLoader.DisplayImage(shop.getLogo(), logo);
        
        ViewPager shopImages = (ViewPager) act.findViewById(R.id.shop_images);
	    CirclePageIndicator indicator = null;
	    ArrayList<GaleryItem> galery = shop.getGalery();
	    // The gallery list must not be null. When it is empty, the pager gets no adapter, the
	    // indicator is never bound and a tap opens nothing.
	    if (!galery.isEmpty()){
	    	ImageGalleryPagerAdapter ia = new ImageGalleryPagerAdapter(act.getSupportFragmentManager(),
		    		act, galery);
		    shopImages.setAdapter(ia);
		    NodeDetailsUI.openGalleryOnTap(act, shopImages, galery);
		    shopImages.setCurrentItem(0);
		    indicator = (CirclePageIndicator)act.findViewById(R.id.indicator);
		    indicator.setViewPager(shopImages);
		    
		    // The pager's minimum height is set to its current width, then its cached drawing is
		    // dropped and a redraw is requested so the new size is used.
		    int width = shopImages.getWidth();
		    shopImages.setMinimumHeight(width);
		    shopImages.destroyDrawingCache();
		    shopImages.invalidate();
	    }
	}
}
