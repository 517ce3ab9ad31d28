/*
 * Holds one product row of a list as Gson reads it: id, name, price text, description and picture
 * link. The price setter lets the price text be replaced after decoding without touching the other
 * fields.
 */
package com.meldavex.hp.deserialization;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson target for one product row of a catalog list.
 */
public class NodeItem {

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

	@SerializedName("price")
	private String price;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	@SerializedName("description")
	private String description;

	public String getDescription() {
		return description;
	}

	@SerializedName("image")
	private String imageLink;

	public String getImageLink() {
		return imageLink;
	}
}
