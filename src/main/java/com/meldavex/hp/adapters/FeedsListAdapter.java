/*
 * A ListView adapter showing feedback entries with their author, text, date, pluses and minuses.
 * Rows are recycled through a ViewHolder tag. When an entry has an empty pluses or minuses string,
 * getView removes that row's label and clears the tag. The next getView that receives that view
 * then inflates a new row instead of reusing the trimmed one. addItems appends to the caller's
 * list in place.
 */
package com.meldavex.hp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavex.hp.R;
import com.meldavex.hp.deserialization.FeedsObject;

import java.util.ArrayList;

public class FeedsListAdapter extends BaseAdapter {
	
	private ArrayList<FeedsObject> objects;
	private LayoutInflater inflater;

	public FeedsListAdapter(Context context, ArrayList<FeedsObject> objects){
		this.objects = objects;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * This does not notify the list, so the caller must call notifyDataSetChanged after adding.
	 */
	public void addItems(ArrayList<FeedsObject> items){
		objects.addAll(items);
	}
	
	public int getCount() {
		return objects.size();
	}

	public Object getItem(int position) {
		return objects.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		FeedsObject item = objects.get(position);
		// The null-tag test pairs with the setTag(null) calls below, which mark a row whose layout
		// was trimmed.
		if (convertView == null || convertView.getTag()==null) {
			convertView = inflater.inflate(R.layout.feeds_item, null);
			holder = new ViewHolder();
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.pluses = (TextView) convertView.findViewById(R.id.pluses);
			holder.minuses = (TextView) convertView.findViewById(R.id.minuses);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A null entry leaves whatever text a recycled row already shows.
		if(item!=null){
			holder.author.setText(item.getAuthor());
			holder.description.setText(item.getText());
			holder.date.setText(item.getDate());
			
			// Null leaves the pluses view untouched. An empty string clears the pluses, removes the
			// shop_price label from its parent layout and drops the holder tag, so the row is
			// inflated fresh rather than reused without its label.
			if(item.getPluses()!=null){
				if(item.getPluses().length()!=0)
					holder.pluses.setText(item.getPluses());
				else{
					holder.pluses.setText("");
					// The label is looked up on the row itself, since the holder stores only the
					// value views.
					TextView plusText = (TextView) convertView.findViewById(R.id.shop_price);
					((RelativeLayout) plusText.getParent()).removeView(plusText);
					convertView.setTag(null);
				}
			}
			
			// The same for the minuses and the respounse label.
			if(item.getMinuses()!=null){
				if(item.getMinuses().length()!=0)
					holder.minuses.setText(item.getMinuses());
				else{
					holder.minuses.setText("");
					TextView minusesText = (TextView) convertView.findViewById(R.id.respounse);
					((RelativeLayout) minusesText.getParent()).removeView(minusesText);
					convertView.setTag(null);
				}
			}
			
		}
		
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView author;
		TextView description;
		TextView date;
		TextView minuses;
		TextView pluses;
	}

}
