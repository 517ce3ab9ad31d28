/*
 * Fills an activity's product header (name, price, star rating and rating count) from plain
 * values, finding each view by id in the activity's current layout.
 */
package com.meldavex.hp.ui;

import android.app.Activity;
import android.widget.RatingBar;
import android.widget.TextView;

import com.meldavex.hp.R;

public class AddFeedUi {

	public static void setHeadContent(Activity context, String screenName, String nodeName, String nodePrice, float nodeRating, int nodeNumRating){

		TextView textName = (TextView) context.findViewById(R.id.node_name);
		textName.setText(nodeName);

		TextView textPrice = (TextView) context.findViewById(R.id.price_node);
		textPrice.setText(nodePrice);

		RatingBar ratingBar = ((RatingBar) context.findViewById(R.id.ratingBar1));
		// Turns a rating on a 100 scale into five stars in float arithmetic: 80 gives 80/100*5 =
		// 4.0 stars.
		ratingBar.setRating(nodeRating/100*5);

		TextView numbRating = (TextView) context.findViewById(R.id.num_raiting);
		numbRating.setText("("+nodeNumRating+")");
	}
}
