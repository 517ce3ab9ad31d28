package com.meldavex.hp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldavex.hp.R;

import java.util.ArrayList;

/**
 * Array adapter for subcategory names. Each row plays the list_view animation with a start delay
 * that grows from row to row.
 */
public class SubCatAdapter extends ArrayAdapter<String> {
    private ArrayList<String> objects;
    private Context context;
    private int offset;

    /**
     * Конструктор - Создаеёт новый ArrayAdapter, используя для своих потребностей ArrayList
     *
     * @param context The current context.
     * @param textViewResourceId The resource ID for a layout file containing a TextView to use when
     *                           instantiating views.
     * @param objects The objects to represent in the ListView.
     */
    public SubCatAdapter(Context context, int textViewResourceId,
                         ArrayList<String> objects) {

        super(context, textViewResourceId, objects);
        this.context = context;
        this.objects = objects;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored. Every bound row is
        // therefore a fresh view and plays its animation.
        View rowView = inflater.inflate(R.layout.subcategory_item, parent, false);
        TextView listItemName = (TextView) rowView.findViewById(R.id.list_item_name);
        //set text as the name for current row
        listItemName.setText(objects.get(position));


        Animation animation = AnimationUtils.loadAnimation(context, R.anim.list_view);
        // The offset grows with each row of the first layout: the first row starts after 70 ms,
        // the second after 140, and so on. A row bound in place of a scrolled-off one starts
        // after 70 ms.
        if (convertView != null) offset = 0;
        offset += 70; // Increase by 70 milliseconds
        animation.setStartOffset(offset);
        rowView.startAnimation(animation);
        // The offset is also reset when the last position is bound.
        if (position == objects.size() - 1) {
            offset = 0;
        }

        return rowView;
    }
}
