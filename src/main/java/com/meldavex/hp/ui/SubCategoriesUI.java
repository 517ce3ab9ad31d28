/*
 * Colors the navigation header of the given activity. The same resource id is set as the image of
 * both background views and resolved as a color for the sub-category title, so it must name a
 * color resource. The main-category and sub-category names fill the two titles.
 */
package com.meldavex.hp.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavex.hp.R;

import org.androidannotations.annotations.EBean;

@EBean
public class SubCategoriesUI {
	public static void setColorAndTextNavi(Activity act,
			int backgroundColor, String mainCat, String subCat, View rootView){
 	   ImageView backgroundNavi = (ImageView) act.findViewById(R.id.white_rectangle);
 	   ImageView backgroundLine = (ImageView) act.findViewById(R.id.backgroundLine);
 	   backgroundLine.setImageResource(backgroundColor);
 	   backgroundNavi.setImageResource(backgroundColor);
 	   
 	   TextView titleNavi = (TextView) act.findViewById(R.id.main_cat_nav);
 	   titleNavi.setText(mainCat);
 	   
 	   TextView titleSubNavi = (TextView) act.findViewById(R.id.shop_name);
 	   titleSubNavi.setTextColor(act.getResources().getColor(backgroundColor));
 	   titleSubNavi.setText(subCat);

 	}

}
