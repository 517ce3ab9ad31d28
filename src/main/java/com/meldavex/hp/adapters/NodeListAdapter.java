/*
 * A ListView adapter over a caller-supplied NodeItem list, showing a name, price, description and
 * icon for each entry. Rows are recycled through a ViewHolder tag. Missing images fall back to a
 * placeholder, and missing prices to a text resource. addItems and clearList change the list in
 * place without notifying the view. Each row's view id is set to its item's id.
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
import com.meldavex.hp.deserialization.NodeItem;
import com.meldavex.lazymaster.ImageLoader;

import java.util.ArrayList;

public class NodeListAdapter extends BaseAdapter {

	private ArrayList<NodeItem> objects;
	/**
	 * The context is static, so it is shared by every instance and replaced each time a new
	 * adapter is built.
	 */
	private static Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public NodeListAdapter(Context aContext, int resource,
			ArrayList<NodeItem> objects) {
		this.objects = objects;
		context = aContext;
		// Each adapter creates its own loader on the application context.
		imageLoader = new ImageLoader(aContext.getApplicationContext(), 50);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return objects.size();
	}

	public void addItems(ArrayList<NodeItem> items) {
		objects.addAll(items);
	}

	public void clearList() {
		objects.clear();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		NodeItem item = objects.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.node_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.title_node);
			holder.price = (TextView) convertView.findViewById(R.id.price_node);
			holder.description = (TextView) convertView.findViewById(R.id.discription_node);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon_node);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the icon, so a recycled row never keeps an earlier item's image.
		if(item.getImageLink()!=null)
			imageLoader.DisplayImage(item.getImageLink(), holder.icon);
		else
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.nophoto));
		holder.name.setText(item.getName());
		// Covers null, empty and "0 - 0" prices. The item itself is changed, so for example "0 -
		// 0" is stored as the no_price text and later calls see that text.
		if(item.getPrice() == null || item.getPrice().isEmpty() || item.getPrice().equals("0 - 0"))
			item.setPrice(context.getString(R.string.no_price));
		holder.price.setText(item.getPrice());
		holder.description.setText(item.getDescription());
		convertView.setId(item.getId());
		return convertView;
	}
	
	static class ViewHolder {
		TextView name;
		TextView price;
		TextView description;
		ImageView icon;
	}
}
