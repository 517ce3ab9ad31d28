/*
 * Gson target holding two AccompItem lists read from the JSON keys "goods" and "services"; each
 * list stays null when its key is absent.
 */
package com.meldavex.hp.deserialization;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AccompArrays {

	@SerializedName("goods")
	private ArrayList<AccompItem> goodsList;

	/**
	 * @return the goodsList
	 */
	public ArrayList<AccompItem> getGoodsList() {
		return goodsList;
	}

	@SerializedName("services")
	private ArrayList<AccompItem> serviceList;

	/**
	 * @return the serviceList
	 */
	public ArrayList<AccompItem> getServiceList() {
		return serviceList;
	}

}
