/*
 * Renders a product header and a two-column table of title/value characteristics into an
 * activity's layout. The constructor stores the activity in a static field that both methods read,
 * so an instance must be built before the static setMainContent is called. The activity written to
 * is the one passed to the last constructor. Each table row gets its own animation, and each row's
 * animation runs 70 ms longer than the row before it.
 */
package com.meldavex.hp.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.meldavex.hp.R;
import com.meldavex.hp.deserialization.Charact;

import java.util.ArrayList;

public class CharacteristicUI {

	/**
	 * Shared by every instance and by the static method, so a newer constructor call replaces the
	 * activity for all of them.
	 */
	private static Activity act;
	public CharacteristicUI(Activity act) {
		CharacteristicUI.act = act;
	}

	public void setHeadContent(String nodeName, String nodePrice, float nodeRating, int nodeNumRating){

		TextView textName = (TextView) act.findViewById(R.id.node_name);
		textName.setText(nodeName);

		TextView textPrice = (TextView) act.findViewById(R.id.price_node);
		textPrice.setText(nodePrice);

		RatingBar ratingBar = ((RatingBar) act.findViewById(R.id.ratingBar1));
		// Scales a 100-point rating to five stars: 60 gives 60/100*5 = 3.0.
		ratingBar.setRating(nodeRating/100*5);

		TextView numbRating = (TextView) act.findViewById(R.id.num_raiting);
		numbRating.setText("("+nodeNumRating+")");
	}

	public static void setMainContent(ArrayList<Charact> content){
		Animation rowAnim;
		int animationDuration = 400;
		TableLayout table = (TableLayout) act.findViewById(R.id.table);
		// Column 1 holds the values, so long values wrap inside the table instead of widening it.
		table.setColumnShrinkable(1, true);
		
		Display display = act.getWindowManager().getDefaultDisplay(); 
		
		// The title column is capped at half the display width, so a 720-pixel display gives
		// titles at most 360 pixels.
		int width = display.getWidth() / 2;

		for(Charact item : content){
			TableRow row = new TableRow(act);

			TextView title = new TextView(act);
			title.setText(item.getTitle());
			title.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			title.setPadding(10, 5, 5, 5);
			title.setGravity(Gravity.RIGHT);
			title.setTextColor(act.getResources().getColor(R.color.discription_text));
			title.setTextSize(12);
			title.setLines(2);
			title.setMaxWidth(width);

			row.addView(title);

			TextView value = new TextView(act);
			value.setText(item.getValue());
			value.setPadding(15, 5, 5, 5);
			value.setGravity(Gravity.LEFT);
			value.setTextColor(act.getResources().getColor(R.color.discription_text));
			value.setTextSize(12);

			row.addView(value);

			rowAnim = AnimationUtils.loadAnimation(act, R.anim.list_view);
			rowAnim.setDuration(animationDuration);
			// Durations grow per row, 400 ms for the first, then 470 and 540, so rows settle one
			// after another.
			animationDuration += 70;
			row.startAnimation(rowAnim);

			table.addView(row);
		}
	}
}
