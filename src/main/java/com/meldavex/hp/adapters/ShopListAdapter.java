package com.meldavex.hp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavex.hp.R;
import com.meldavex.hp.ShopDetailActivity;
import com.meldavex.hp.ShopDetailActivity_;
import com.meldavex.hp.ShopsActivity;
import com.meldavex.hp.deserialization.ShopObject;
import com.meldavex.hp.dialogs.DialogTell;
import com.meldavex.lazymaster.ImageLoader;

import java.util.ArrayList;

/**
 * Адаптер для используемый в классе списков магазинов {@link com.meldavex.hp.ShopsActivity} <p/>
 * В конструкторе,которому передается список объектов {@link com.meldavex.hp.deserialization.ShopObject} присваивается
 * ему к объекту <var>ShopListAdapter</var>,инициализируется imageLoader приложения,а так же вызывается нативный
 * LayoutInflater для дальнейшей инфлейции элементов списка.
 */
public class ShopListAdapter extends BaseAdapter {
    /**
     * Загрузчик логотипов магазинов
     */
    public static ImageLoader imageLoader;
    /**
     * Поисковый запрос, передаваемый в {@link com.meldavex.hp.ShopDetailActivity}
     */
    String searchQuery;
    private Activity act;
    private LayoutInflater inflater;
    private ArrayList<ShopObject> shops;

    /**
     * Конструктор класса
     *
     * @param act
     * @param shops
     */
    public ShopListAdapter(Activity act, ArrayList<ShopObject> shops, String searchQuery) {
        // The field is static, so every ShopListAdapter shares one loader, and building a new
        // adapter replaces it for all existing ones. It is built from the application context, not
        // the activity.
        imageLoader = new ImageLoader(act.getApplicationContext(), 150);
        this.searchQuery = searchQuery;
        this.act = act;
        // The list is kept by reference, so addItems appends to the caller's own list as well.
        this.shops = shops;
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Добавление элементов в существующий список
     *
     * @param items
     */
    public void addItems(ArrayList<ShopObject> items) {
        // This call must come after the append, so the list view asks getCount again and draws the
        // new rows.
        shops.addAll(items);
        notifyDataSetChanged(); // call it when you want to notify the listview that data set changed.
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // holder pattern is implemented
        ViewHolder holder;
        // The list view asks only for positions from 0 to getCount() - 1, so this lookup stays
        // inside the list.
        final ShopObject item = shops.get(position);

        // inflate only once
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shop_list_item, null);
            holder = new ViewHolder();
            holder.price = (TextView) convertView.findViewById(R.id.shop_price);
            holder.place = (TextView) convertView.findViewById(R.id.position_shop);
            holder.icon = (ImageView) convertView.findViewById(R.id.logo_shop);
            holder.name = (TextView) convertView.findViewById(R.id.shop_name);
            holder.ib_tell = (ImageButton) convertView.findViewById(R.id.ib_tell_in_list);
            holder.rel = (RelativeLayout) convertView.findViewById(R.id.relat_list_click);
            // save holder to avoid re-inflation every other method calls
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the icon. A recycled row would otherwise keep the previous shop's
        // logo.
        if (item.getLogo() != null) {
            imageLoader.DisplayImage(item.getLogo(), holder.icon);
        } else {
            holder.icon.setImageDrawable(act.getResources()
                    .getDrawable(R.drawable.icon_app));
        }
        // This keeps the text before the first comma, so "1299,00" shows as "1299". A price with
        // no comma shows whole, and no price shows nothing.
        String price = item.getPrice() == null ? "" : item.getPrice();
        CharSequence priceStr = price.indexOf(',') < 0 ? price : price.subSequence(0, price.indexOf(','));

        holder.price.setText(priceStr);
        holder.name.setText(item.getName());
        // The rank shown starts at 1, so position 0 displays "1".
        holder.place.setText(Integer.toString(position + 1));
        // Listeners are set again on every bind because a recycled row still holds the listener
        // for the item it showed before.
        holder.ib_tell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ShopsActivity.idNode is read when the button is clicked, not when the row is
                // bound.
                new DialogTell().showDialogTell(item.getContact(), item.getName(), Integer.valueOf(ShopsActivity.idNode).toString(), act);
            }
        });
        holder.rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chosen shop is passed through a static field on ShopsActivity. Only the node
                // data and the search query travel in the intent extras.
                ShopsActivity.selectedShop = shops.get(position);
                ShopDetailActivity.gmap = null;
                Intent showProduct = new Intent(act, ShopDetailActivity_.class);
                showProduct.putExtra("idNode", ShopsActivity.idNode);
                showProduct.putExtra("nodeName", ShopsActivity.nodeName);
                showProduct.putExtra("nodePrice", ShopsActivity.nodePrice);
                showProduct.putExtra("nodeRating", ShopsActivity.nodeRating);
                // Extras are matched by their exact key strings. Keep "nodeNumRaiting" spelled as
                // it is, or the reader of this key gets nothing.
                showProduct.putExtra("nodeNumRaiting", ShopsActivity.nodeNumRating);
                showProduct.putExtra("fromSearch", true);
                showProduct.putExtra("request", searchQuery);
                act.startActivity(showProduct);
            }
        });
        return convertView;
    }

    /**
     * Данный класс используется для улучшения производительности в функциях getView(). Здесь хранятся ссылки на views
     * элемента списка
     */
    static class ViewHolder {
        /**
         * Поле для отображения в списке цены товара
         */
        TextView price;
        /**
         * Поле для отображения позиции магазина в списке
         */
        TextView place;
        /**
         * Поле для отображения в списке названия магазина
         */
        TextView name;
        /**
         * logo логотип магазина
         */
        ImageView icon;
        /**
         * Кнопка телефона в списке
         */
        ImageButton ib_tell;
        /**
         * Ссылка RelativeLayout item`a списка с целью обеспечения обработки нажатий
         */
        RelativeLayout rel;
    }
}
