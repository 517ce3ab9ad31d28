/*
 * Holds latitude and longitude as the JSON text gives them; readers must parse them into numbers
 * and get null when a key is missing.
 */
package com.meldavex.hp.deserialization;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson target for a shop's coordinates, kept as the strings received.
 */
public class LocationObject {

	@SerializedName("latitude")
	private String latitude;

	public String getLatitude() {
		return latitude;
	}

	@SerializedName("longitude")
	private String longitude;

	public String getLongitude() {
		return longitude;
	}
}
