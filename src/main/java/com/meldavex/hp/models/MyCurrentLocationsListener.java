/*
 * Feeds location updates into the shop screens through static fields. On each fix, unless
 * ShopsActivity.loadMoreCustomDot is set, it starts the first ShopsModel load once and copies the
 * coordinates into ShopsActivity and ShopInMapActivity. It then refreshes the list and creates or
 * moves a "my position" marker on each static GoogleMap field that has been assigned. When the
 * provider is disabled, it sets ShopsActivity.onProviderDisabled and loads shops with a (0, 0)
 * position instead.
 */
package com.meldavex.hp.models;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.meldavex.hp.R;
import com.meldavex.hp.ShopInMapActivity;
import com.meldavex.hp.ShopsActivity;

public class MyCurrentLocationsListener implements LocationListener{
	private ShopsActivity act;
	/**
	 * These markers are static, so all listener instances share them. Null means no marker has
	 * been drawn yet; once a marker exists, later fixes move it instead of adding another.
	 */
	public static Marker markerShops = null;
	public static Marker markerShopsInMap = null;
	/**
	 * The maps are assigned from outside; while one is null, no marker is drawn on it, and the
	 * next fix tries again.
	 */
	public static GoogleMap gmapShopInMap;
	public static GoogleMap gmapShops;
	
	public MyCurrentLocationsListener(ShopsActivity act) {
		this.act = act;		
	}

	@Override
	public void onLocationChanged(Location location) {
		changed(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
		ShopsActivity.onProviderDisabled = false;
	}

	@Override
	public void onProviderDisabled(String provider) {
		ShopsActivity.onProviderDisabled = true;
		// Without a location, the shop list is still loaded, with LatLng(0, 0) as the position.
		new ShopsModel(act, ShopsActivity.idNode, ShopsActivity.loadCount, new LatLng(0, 0), false);				
		Toast.makeText(
				act,
				"Службы геолокации отключены, проверьте настройки.",
				Toast.LENGTH_LONG).show();
	}
	
	public void changed(Location lLocation) {
		double Latitude = lLocation.getLatitude();
        double Longitude = lLocation.getLongitude();
        
        // While loadMoreCustomDot is true, fixes are ignored entirely: no load, no stored
        // coordinates and no marker changes.
        if(!ShopsActivity.loadMoreCustomDot){
            // notLoaded is cleared right after the load starts, so only the first fix triggers it.
            if(ShopsActivity.notLoaded) {
            	new ShopsModel(act, ShopsActivity.idNode, ShopsActivity.loadCount, new LatLng(Latitude, Longitude), false);
            	ShopsActivity.notLoaded = false;
            }
            
            ShopsActivity.Latitude = lLocation.getLatitude();
            ShopsActivity.Longitude = lLocation.getLongitude();
            
            ShopInMapActivity.Latitude = lLocation.getLatitude();
            ShopInMapActivity.Longitude = lLocation.getLongitude();
           
	        act.refresh(new LatLng(Latitude, Longitude));
	        
			// On the first fix with the shops map present, the marker is added and circles are
			// drawn around it, but only if ShopsActivity.shops is already loaded.
			if (markerShops == null) {
				if(gmapShops != null){
					markerShops = gmapShops.addMarker(new MarkerOptions()
							.position(new LatLng(Latitude, Longitude))
							.title("Моя позиция").anchor(0.5f, 0.5f)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.ic_my_location)));
					if(ShopsActivity.shops != null) {
						act.drawCircles(new LatLng(Latitude, Longitude));						
					}
				}
			} else {
				markerShops.setPosition(new LatLng(Latitude, Longitude));
				if(ShopsActivity.shops != null) {
					act.refresh(new LatLng(Latitude, Longitude));
				}
			}
			
			if (markerShopsInMap == null) {
				if(gmapShopInMap != null){
					markerShopsInMap = gmapShopInMap.addMarker(new MarkerOptions()
							.position(new LatLng(Latitude, Longitude))
							.title("Моя позиция").anchor(0.5f, 0.5f)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.ic_my_location)));
					
					// The circle is drawn only when this marker is created; later fixes only move
					// the marker.
					ShopInMapActivity.drawCircle(new LatLng(Latitude, Longitude));
				}
			} else {
				markerShopsInMap.setPosition(new LatLng(Latitude, Longitude));
			}
        }
	}
}
