package com.meldavex.hp.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.meldavex.hp.R;
import com.meldavex.hp.deserialization.LocationObject;
import com.meldavex.hp.deserialization.ShopObject;
import com.meldavex.lazymaster.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Класс,представляющий собой кастомное отображение InfoWindow для одного магазина
 * {@link com.meldavex.hp.deserialization.ShopObject}.
 * Если список shops равен null, отображается информация о магазине, переданном в конструкторе,
 * иначе InfoWindow заполняется данными из списка shops
 * <p/>
 */
public class WindowInfoAdapterSingle implements GoogleMap.InfoWindowAdapter,
        View.OnClickListener {
    /**
     * Список магазинов; если не null, InfoWindow заполняется данными из него
     */
    ArrayList<ShopObject> shops;
    /**
     * Инфлейтер для инфлейции InfoWindow
     */
    private LayoutInflater inflater;
    /**
     * Активити, в котором происходит работа с InfoWindow
     */
    private Activity act;
    /**
     * Магазин, отображаемый в InfoWindow
     */
    private ShopObject item;
    /**
     * Базовый контекст активити
     */
    Context context;

    /**
     * Конструктор - принимает Activity и отображаемый магазин
     *
     * @param act
     * @param item
     */

    public WindowInfoAdapterSingle(Activity act, ShopObject item) {
        super();

        // The constructor never sets shops. The field stays null until it is assigned directly,
        // and until then getInfoContents shows item.
        this.item = item;
        inflater = (LayoutInflater) act
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.act = act;
        // getBaseContext is stored separately from act. Toasts and the image loader here use act.
        this.context = act.getBaseContext();

    }

    @Override
    public View getInfoWindow(Marker marker) {

        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View window;

        // With no list, the window describes the single item from the constructor, whichever shop
        // marker was tapped.
        if (shops == null) {

            if (!marker.getTitle().contains("Моя")) {

                // This branch uses the info_window2 layout. The list branch below uses
                // info_window.
                window = inflater.inflate(R.layout.info_window2, null);
                TextView name = (TextView) window.findViewById(R.id.name);
                name.setText(item.getName());
                TextView site = (TextView) window.findViewById(R.id.site);
                site.setText(item.getSite());
                TextView time = (TextView) window.findViewById(R.id.time_work);
                time.setText(item.getWork_time());
                TextView phones = (TextView) window.findViewById(R.id.phones);
                phones.setText(item.getContact());
                TextView emailShop = (TextView) window.findViewById(R.id.email_shop);
                emailShop.setText(item.getEmail());
                TextView location = (TextView) window.findViewById(R.id.location);
                location.setText(WindowInfoAdapter.getUiLocation(item.getLocation()));
                // The location text is set and then hidden. getUiLocation still runs, so the
                // item's coordinates must parse even though they are not shown.
                location.setVisibility(View.GONE);

                // Getting reference to the ImageView
                ImageView logoImageView = (ImageView) window.findViewById(R.id.iv_logo);
                // The map draws the returned view once as an image. A logo that finishes loading
                // after this call appears only when the info window is shown again.
                ImageLoader imageLoader = new ImageLoader(act, 150);
                // Whenever you want to load an image from url
                // call DisplayImage function
                // url - image url to load
                // image - ImageView
                imageLoader.DisplayImage(item.getLogo(), logoImageView);
                Log.d("max", item.getLogo() + "");

                ImageButton bt_Tell = (ImageButton) window.findViewById(R.id.ib_tell);
                bt_Tell.setClickable(true);
                bt_Tell.setOnClickListener(this);
                bt_Tell.setVisibility(View.GONE);
            } else {

                // A null return for "Моя" markers makes the map show its default contents.
                window = null;
            }

        } else {
            // In this branch the layout is inflated before the title check, so a "Моя" marker gets
            // an empty info_window instead of null.
            window = inflater.inflate(R.layout.info_window, null);
            if (shops == null) {
                Toast.makeText(act, "список магазинов пуст", Toast.LENGTH_SHORT).show();
            }

            Log.d("max", shops.size() + "shops.size()");
            if (!marker.getTitle().contains("Моя")) {
                // Every pass writes into the same views. The window ends up showing the last shop
                // in the list, whatever the marker. An empty list leaves the fields as the layout
                // defines them.
                for (ShopObject myitem : shops) {

                    TextView name = (TextView) window.findViewById(R.id.name);
                    name.setText(myitem.getName());
                    TextView site = (TextView) window.findViewById(R.id.site);
                    site.setText(myitem.getSite());
                    TextView time = (TextView) window.findViewById(R.id.time_work);
                    time.setText(myitem.getWork_time());
                    TextView phones = (TextView) window.findViewById(R.id.phones);
                    phones.setText(myitem.getContact());
                    TextView emailShop = (TextView) window.findViewById(R.id.email_shop);
                    emailShop.setText(myitem.getEmail());
                    TextView location = (TextView) window.findViewById(R.id.location);
                    location.setText(WindowInfoAdapter.getUiLocation(myitem.getLocation()));
                    location.setVisibility(View.GONE);


                    // Getting reference to the ImageView
                    ImageView logoImageView = (ImageView) window.findViewById(R.id.iv_logo);
                    ImageLoader imageLoader = new ImageLoader(act, 150);
                    // Whenever you want to load an image from url
                    // call DisplayImage function
                    // url - image url to load
                    // image - ImageView
                    imageLoader.DisplayImage(myitem.getLogo(), logoImageView);

                }
            }
        }


        return window;
    }


    @Override
    public void onClick(View v) {
        Toast.makeText(act, "aefsrf", Toast.LENGTH_SHORT).show();
    }

    /**
     * Загружает содержимое по указанному URL
     *
     * @param urlString
     * @throws MalformedURLException
     * @throws IOException
     */
    private InputStream fetch(String urlString) throws MalformedURLException,
            IOException {
        // A new client is created for each call. The response body is returned whatever the HTTP
        // status, and the caller owns the stream and must close it.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet request = new HttpGet(urlString);
        HttpResponse response = httpClient.execute(request);
        return response.getEntity().getContent();
    }

    /**
     * Метод, отвечающий за преобразование координаиит магазина, из сухого типа данных в привычный нам - град. сев./юж. шир. и град. вост./зап. долг.
     *
     * @param location
     */
    public static String getUiLocation(LocationObject location) {
        // This is the same conversion as WindowInfoAdapter.getUiLocation. getInfoContents calls
        // that version, so changing this one does not change what the window shows.
        StringBuffer locationString = new StringBuffer();

        double Latitude = Double.parseDouble(location.getLatitude());
        double Longitude = Double.parseDouble(location.getLongitude());
        if (Latitude > 0) {
            locationString.append("N " + Latitude + "  ");
        } else {
            locationString.append("S " + Latitude + "  ");
        }

        if (Longitude > 0) {
            locationString.append("E " + Longitude);
        } else {
            locationString.append("W " + Longitude);
        }

        return locationString.toString();
    }


}
