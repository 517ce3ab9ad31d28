// Stand-in for Google Maps' GoogleMap (Google Play services are not served here). It draws no
// tiles: its view is a plain map area listing the markers (a tap on one opens its info window,
// filled by the info window adapter), a long press reaches the long-click listener with the
// camera's target, and a tap on the open info window reaches the info-window listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    final LinearLayout view;
    private final LinearLayout markerViews;
    private final FrameLayout infoWindow;
    private final List<CircleOptions> circles = new ArrayList<CircleOptions>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private OnMapLongClickListener longClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter adapter;

    GoogleMap(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.rgb(0xE8, 0xF5, 0xE9));
        markerViews = new LinearLayout(context);
        markerViews.setOrientation(LinearLayout.VERTICAL);
        infoWindow = new FrameLayout(context);
        view.addView(markerViews);
        view.addView(infoWindow);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null)
                    longClickListener.onMapLongClick(camera.target);
                return true;
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        TextView row = new TextView(view.getContext());
        row.setTextColor(Color.BLACK);
        row.setPadding(8, 8, 8, 8);
        final Marker marker = new Marker(this, options, row);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marker.showInfoWindow();
            }
        });
        markerViews.addView(row);
        return marker;
    }

    /**
     * Only stored, never drawn; Google Maps draws the circle and returns a Circle.
     */
    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    public void clear() {
        circles.clear();
        markerViews.removeAllViews();
        infoWindow.removeAllViews();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        // Jumps at once and calls onFinish before returning; Google Maps animates and calls back
        // when the animation ends.
        camera = update.position;
        if (callback != null)
            callback.onFinish();
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /** Called by Marker.showInfoWindow: the adapter's view, or the title, becomes the info window. */
    public void showInfoWindow(final Marker marker) {
        View window = adapter == null ? null : adapter.getInfoWindow(marker);
        if (window == null && adapter != null)
            window = adapter.getInfoContents(marker);
        // With no adapter view, only the title is shown; the default window in Google Maps also
        // shows the snippet.
        if (window == null) {
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            window = title;
        }
        infoWindow.removeAllViews();
        infoWindow.addView(window);
        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null)
                    infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
    }
}
