/*
 * Builds a detached product header from the node_info_head layout and returns it for the caller to
 * place. Its views are looked up in the freshly inflated tree rather than in an activity.
 */
package com.meldavex.hp.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.meldavex.hp.R;

public class FeedsUI {
	
	public static View setHeadContent(Context context, String screenName, String nodeName, String nodePrice, float nodeRating, int nodeNumRating){
		View rootView = null;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With no parent given, the root's layout parameters take effect only once the caller adds
		// the view to a container.
		rootView = inflater.inflate(R.layout.node_info_head, null);
		
		TextView textName = (TextView) rootView.findViewById(R.id.node_name);
		textName.setText(nodeName);
		
		TextView textPrice = (TextView) rootView.findViewById(R.id.price_node);
		textPrice.setText(nodePrice);
		
        RatingBar ratingBar = ((RatingBar) rootView.findViewById(R.id.ratingBar1));
        // Converts a 100-point rating to stars: 90 gives 90/100*5 = 4.5.
        ratingBar.setRating(nodeRating/100*5);
        
        TextView numbRating = (TextView) rootView.findViewById(R.id.num_raiting);
        numbRating.setText("("+nodeNumRating+")");
        
        return rootView;
	}
}
