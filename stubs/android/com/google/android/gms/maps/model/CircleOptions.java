// Stand-in for Google Maps' CircleOptions (Google Play services are not served here).
package com.google.android.gms.maps.model;

public final class CircleOptions {

    public LatLng center;
    public double radius;
    public boolean visible = true;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * Stroke width and colour are ignored here, unlike Google Maps, which draws them.
     */
    public CircleOptions strokeWidth(float width) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }
}
