/*
 * An ArrayAdapter that draws category names in bold. The category index (0 to 3) picks the text
 * colour and the arrow image; any other index keeps the layout defaults. Every row is inflated
 * anew and animated with a start offset that grows across rows, kept in a static counter shared by
 * all instances.
 */
package com.meldavex.hp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavex.hp.R;

import java.util.ArrayList;

public class CatAdapter extends ArrayAdapter<String> {

	private Context context;
	private ArrayList<String> objects;
	private int category;
	/**
	 * Each getView call adds 70 ms. For three rows, positions 0, 1 and 2 start at 70, 140 and 210,
	 * and the offset then returns to 0 after the last position is drawn.
	 */
	public static int offset = 0;
	private Animation animation;

	public CatAdapter(Context context, ArrayList<String> objects, int categoryIndex) {
		super(context, R.layout.subcategory_item , objects);
		category = categoryIndex;
		this.context = context;
		this.objects = objects;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, so every call builds and animates a fresh row.
		View rowView = inflater.inflate(R.layout.subcategory_item, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.list_item_name);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.sub_cat_arrow);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		//set color, background and list_image
		switch (category) {
		case 0:
			textView.setTextColor(context.getResources().getColor(R.color.teho));
			// Category 0 sets the arrow as a background resource, while the other cases set the
			// image drawable.
			imageView.setBackgroundResource(R.drawable.red);
			break;
		case 1:
			textView.setTextColor(context.getResources().getColor(R.color.dom));
			imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.blue));
			break;
		case 2:
			textView.setTextColor(context.getResources().getColor(R.color.lichno));
			imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.green));
			break;
		case 3:
			textView.setTextColor(context.getResources().getColor(R.color.otdix));
			imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.yellow));
			break;
		default:
			break;
		}
		textView.setText(objects.get(position));
		
		animation = AnimationUtils.loadAnimation(context, R.anim.list_view);
		offset+=70;
		animation.setStartOffset(offset);
		rowView.startAnimation(animation);
		
		// The reset happens only when the last position is requested; until then, later calls keep
		// adding to the shared offset, including calls from other lists.
		if(position==objects.size()-1){
			offset=0;
		}

		return rowView;
	}

}
