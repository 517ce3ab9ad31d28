/*
 * Holds one related good or service as Gson fills it from JSON by the annotated key names; readers
 * get id, name, price text and picture link through getters only.
 */
package com.meldavex.hp.deserialization;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson target for one related good or service.
 */
public class AccompItem {

	/**
	 * Stays 0 when the JSON has no id key.
	 */
	@SerializedName("id")
	private int id;

	public int getId() {
		return id;
	}

	@SerializedName("name")
	private String name;

	public String getName() {
		return name;
	}

	/**
	 * Kept as the text received, with no number parsing.
	 */
	@SerializedName("price")
	private String price;

	public String getPrice() {
		return price;
	}

	@SerializedName("image")
	private String imageLink;

	public String getImageLink() {
		return imageLink;
	}
}
