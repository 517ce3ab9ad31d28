/*
 * Colors a list screen's title text and the line beneath it with one color resource, and sets the
 * title text.
 */
package com.meldavex.hp.ui;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavex.hp.R;

import org.androidannotations.annotations.EBean;

@EBean
public class NodeListUI {

	public static void  makeNodeListTitle(Activity act, int colorTitle, String nameTitle){
		
		TextView titleText = (TextView) act.findViewById(R.id.shop_name);
		titleText.setTextColor(act.getResources().getColor(colorTitle));
		
		titleText.setText(nameTitle);
		
		ImageView imageView = (ImageView) act.findViewById(R.id.backgroundLine);
		// The color resource id is reused as the image, so the line shows the same color as the
		// title.
		imageView.setImageResource(colorTitle);
	}
}
