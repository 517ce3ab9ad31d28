/*
 * A ListView adapter over a caller-supplied AccompItem list. addItems and clearList change that
 * same list in place and do not notify the view, so the caller must call notifyDataSetChanged.
 * Rows are recycled through a ViewHolder stored in the view tag. Each row shows a name, a price
 * and an icon loaded by ImageLoader, and takes the item's id as its view id.
 */
package com.meldavex.hp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavex.hp.R;
import com.meldavex.hp.deserialization.AccompItem;
import com.meldavex.lazymaster.ImageLoader;

import java.util.ArrayList;

public class AccompAdapter extends BaseAdapter {

	private Context context;
	/**
	 * This is the caller's list object, not a copy, so outside changes also show up in getCount
	 * and getView.
	 */
	private ArrayList<AccompItem> objects;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public AccompAdapter(Context aContext, ArrayList<AccompItem> objects) {
		this.objects = objects;
		context = aContext;
		// The loader is built on the application context, which keeps it separate from the
		// activity's context.
		imageLoader = new ImageLoader(aContext.getApplicationContext(), 150);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return objects.size();
	}

	public void addItems(ArrayList<AccompItem> items) {
		objects.addAll(items);
	}

	public void clearList() {
		objects.clear();
	}

	/**
	 * Both item lookups return constants, so the data is reached only through the rows or through
	 * the view id set in getView.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		AccompItem item = objects.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.accom_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.icon = (ImageView) convertView.findViewById(R.id.accomp_icon);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the icon, so a recycled row never keeps the previous item's image when
		// the link is null.
		if(item.getImageLink()!=null)
			imageLoader.DisplayImage(item.getImageLink(), holder.icon);
		else
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_app));
		holder.name.setText(item.getName());
		holder.price.setText(item.getPrice());
		// The row's view id carries the item's id.
		convertView.setId(item.getId());
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView price;
		ImageView icon;
	}
}
