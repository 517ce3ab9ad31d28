/*
 * A fragment pager for an image gallery. Each page is an ImageGalleryItemFragment built from the
 * activity and the full image link of the item at that position. The page count is the size of the
 * list it is given. FragmentPagerAdapter calls getItem only when the fragment for a position is
 * not already held by the FragmentManager.
 */
package com.meldavex.hp.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.meldavex.hp.deserialization.GaleryItem;
import com.meldavex.hp.ui.ImageGalleryItemFragment;

import java.util.ArrayList;

public class ImageGalleryPagerAdapter extends FragmentPagerAdapter {

	ArrayList<GaleryItem> images = null;
	
	private Activity act;

	public ImageGalleryPagerAdapter(FragmentManager fm, Activity act ,
			ArrayList<GaleryItem> images) {
		super(fm);
		this.images = images;
		this.act = act;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new ImageGalleryItemFragment(act, images.get(position).getFullLink());

		return fragment;
	}

	@Override
	public int getCount() {
		return images.size();
	}

}
