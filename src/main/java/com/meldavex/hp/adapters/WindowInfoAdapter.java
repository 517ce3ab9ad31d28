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

import java.util.ArrayList;

/**
 * Класс,представляющий собой кастомное отображение InfoWindow.
 * <p/>
 * Реализует 2 метода {@link com.google.android.gms.maps.GoogleMap.InfoWindowAdapter}:
 * <ul>
 * <li><var>getInfoWindow()</var> - возвращает null
 * <li><var>getInfoContents()</var> - простой {@linkplain android.view.View inflater} под нужны активити
 * </ul>
 * В списке магазинов ищется обьект {@link com.meldavex.hp.deserialization.ShopObject},
 * название которого содержится в заголовке маркера
 * <p/>
 * Кнопка телефона на InfoWindow скрыта
 */
public class WindowInfoAdapter implements GoogleMap.InfoWindowAdapter,
        View.OnClickListener {
    /**
     * Ссылка на view InfoWindow
     */
    View window = null;
    /**
     * Список объектов,представляющих магазины,инициализирован в конструкторе {@link com.meldavex.hp.deserialization.ShopObject}
     */
    private ArrayList<ShopObject> shops;
    /**
     * LayoutInflater для инфлейции InfoWindow
     */
    private LayoutInflater inflater;
    /**
     * Активити,в котором происходит работа с InfoWindow,инициализируется в конструкторе
     */
    private Activity act;

    /**
     * Конструктор - заполняет значения всех необходимых для работы в методах данного класса полей
     *
     * @param act
     * @param shops
     */
    public WindowInfoAdapter(Activity act, ArrayList<ShopObject> shops) {
        super();

        this.shops = shops;
        inflater = (LayoutInflater) act
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.act = act;
    }

    /**
     * Метод, отвечающий за преобразование координаиит магазина, из сухого типа данных в привычный нам - град. сев./юж. шир. и град. вост./зап. долг.
     *
     * @param location
     */
    public static String getUiLocation(LocationObject location) {
        // The prefix depends only on the sign, and the number keeps its sign. Latitude "-33.5"
        // gives "S -33.5  ", and 0 falls into the S/W branches. Both strings must parse as
        // doubles, or NumberFormatException is thrown.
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

    @Override
    public View getInfoWindow(Marker marker) {

        // Returning null keeps the map's default window frame, and getInfoContents supplies only
        // the inner view.
        return null;
    }

    /**
     * Инфлейтим InfoWindow для магазина, название которого содержится в заголовке выбранного на карте маркера
     */
    @Override
    public View getInfoContents(Marker marker) {
        // The view stays null when no shop matches. A null here makes the map show its default
        // contents.
        View window = null;

        // Markers whose title contains "Моя" never get this custom view.
        if (!marker.getTitle().contains("Моя")) {
            for (ShopObject item : shops) {
                // Matching is by substring of the title. Each match inflates a new view, so when
                // several names occur in the title, the last matching shop in the list is shown.
                if (marker.getTitle().contains(item.getName())) {
                    window = inflater.inflate(R.layout.info_window, null);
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
                    ImageView ivLogo = (ImageView) window.findViewById(R.id.iv_logo);
                    ivLogo.setVisibility(View.GONE);
                    Log.d("max", item.getLogo() + "");
                    // Coordinates must parse here, or getInfoContents throws while the map is
                    // building the window.
                    location.setText(getUiLocation(item.getLocation()));

                    ImageButton bt_Tell = (ImageButton) window.findViewById(R.id.ib_tell);
                    bt_Tell.setVisibility(View.GONE);
                    bt_Tell.setClickable(true);
                    bt_Tell.setOnClickListener(this);
                }


            }
        }

        return window;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(act, "aefsrf", Toast.LENGTH_SHORT).show();


    }


}
