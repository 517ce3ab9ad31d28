/*
 * Gson target for one shop: plain string fields, a nested LocationObject and a list of GaleryItem,
 * each read from the JSON key named in its annotation. Some field names differ from their keys;
 * for example, lowcost comes from "lowcost_shop" and contact from "contact_info".
 */
package com.meldavex.hp.deserialization;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Object for deserialization JSON
 */

public class ShopObject {
	@SerializedName("lowcost_shop")
	private String lowcost;

	public String getLowcost() {
		return lowcost;
	}

	@SerializedName("name")
	private String name;

	public String getName() {
		return name;
	}

	@SerializedName("location")
	private LocationObject location;

	public LocationObject getLocation() {
		return location;
	}

	@SerializedName("contact_info")
	private String contact;

	public String getContact() {
		return contact;
	}

	@SerializedName("email")
	private String email;

	public String getEmail() {
		return email;
	}

	@SerializedName("site")
	private String site;

	public String getSite() {
		return site;
	}

	@SerializedName("work_time")
	private String work_time;

	public String getWork_time() {
		return work_time;
	}

	@SerializedName("gallery")
	private ArrayList<GaleryItem> galery;

	public ArrayList<GaleryItem> getGalery() {
		return galery;
	}
	
	/**
	 * The only setter in the class, so the gallery is the one field callers can replace after Gson
	 * fills the object.
	 */
	public void setGalery(ArrayList<GaleryItem> galery) {
		this.galery = galery;
	}

	@SerializedName("logo")
	private String logo;

	public String getLogo() {
		return logo;
	}

	@SerializedName("price")
	private String price;

	/**
	 * return string object
	 * 
	 * @return price
	 */
	public String getPrice() {
		return price;
	}
}
