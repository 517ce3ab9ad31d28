/*
 * Holds the detail fields of one product as Gson reads them, including its gallery images. Only
 * price has a setter, so the price text can be replaced after decoding while the other fields stay
 * as received.
 */
package com.meldavex.hp.deserialization;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson target for the details of one product. The rating runs from 0 to 100.
 */
public class NodeDetailObject {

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

	@SerializedName("rating")
	private int rating;

	public int getRating() {
		return rating;
	}

	/**
	 * Stays 0 when the key is absent.
	 */
	@SerializedName("votes_num")
	private int votesNum;

	public int getVotesNum() {
		return votesNum;
	}

	@SerializedName("descr")
	private String descr;

	public String getDescr() {
		return descr;
	}

	/**
	 * Null when the JSON has no gallery key; an empty array gives an empty list.
	 */
	@SerializedName("gallery")
	private ArrayList<GaleryItem> galery;

	public ArrayList<GaleryItem> getGalery() {
		return galery;
	}
}
