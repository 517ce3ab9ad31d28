package com.meldavex.hp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldavex.hp.ProportionalImageView;
import com.meldavex.lazymaster.ImageLoader;

@SuppressLint("ValidFragment")
public class ImageGalleryItemFragment extends Fragment{

	private Activity act;
	private String link;

	/**
	 * When the system recreates the fragment through this constructor, act and link stay null; the
	 * view then takes the fragment's activity and the link kept in its arguments.
	 */
	public ImageGalleryItemFragment(){}

	public ImageGalleryItemFragment(Activity act, String link){
		this.act = act; 
		this.link = link;
		Bundle args = new Bundle();
		args.putString("link", link);
		setArguments(args);
	}
	@Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	 }
	
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
	  super.onActivityCreated(savedInstanceState);
	 }
	 
	/*
	 * Створює картинку галереї і завантажує її за посиланням
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	  Bundle savedInstanceState) {
		// The image scales to fill its bounds, and adjustViewBounds lets the view size follow the
		// loaded picture.
		ProportionalImageView iv = new ProportionalImageView(getActivity());
		iv.setAdjustViewBounds(true);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		
		 // A new loader is created for every view this fragment creates.
		 ImageLoader imageLoader=new ImageLoader(getActivity().getApplicationContext(), 100000);
		 imageLoader.DisplayImage(getArguments().getString("link"), iv);
	 return iv;
	}
}
