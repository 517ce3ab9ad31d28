// Stand-in for Google Maps' Marker (Google Play services are not served here): a row of the plain
// map view, showing the marker's picture and title.
package com.google.android.gms.maps.model;

import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private final TextView view;
    private final String title;
    private LatLng position;

    public Marker(GoogleMap map, MarkerOptions options, TextView view) {
        this.map = map;
        this.view = view;
        this.title = options.title;
        this.position = options.position;
        if (options.icon != null)
            view.setCompoundDrawablesWithIntrinsicBounds(options.icon.toDrawable(view.getContext()), null, null, null);
        show();
    }

    public String getTitle() {
        return title;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        show();
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    private void show() {
        view.setText(title + " " + position.latitude + ", " + position.longitude);
    }
}
