/*
 * Implements LocationListener only to write each callback to the debug log under the tag "max",
 * followed by the prefix. The prefix is set with setPrefix; until then it is null and is logged as
 * the text "null".
 */
package com.meldavex.hp.models;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

public class MyCurLocListener implements LocationListener {
	String prefix = null;

	@Override
	public void onLocationChanged(Location loc) {
		Log.d("max", "onLocationChanged  " + prefix);
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.d("max", "onProviderDisabled  " + prefix);
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.d("max", "onProviderEnabled  " + prefix);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

		Log.d("max", "onStatusChanged  " + prefix);
	}

	public void setPrefix(String logPrefix) {
		prefix = logPrefix;
	}
}
