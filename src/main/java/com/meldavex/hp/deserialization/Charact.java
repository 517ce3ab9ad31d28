/*
 * Holds one title and value pair as Gson reads it; both stay text, so any unit or number format
 * comes as received.
 */
package com.meldavex.hp.deserialization;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson target for one characteristic row of a product.
 */
public class Charact {

	@SerializedName("title")
	private String title;

	public String getTitle() {
		return title;
	}

	@SerializedName("value")
	private String value;

	public String getValue() {
		return value;
	}
}
