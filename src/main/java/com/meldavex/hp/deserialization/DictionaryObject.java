/*
 * Adds the list of selectable values to the common filter fields; Gson fills the inherited type,
 * label and sys_name keys together with values.
 */
package com.meldavex.hp.deserialization;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * class for dictionary fields: a filter with a list of values to choose from
 */
public class DictionaryObject extends FilterObject {

	/**
	 * Null when the JSON has no values key.
	 */
	@SerializedName("values")
	private ArrayList<Values> values;

	public ArrayList<Values> getValues() {
		return values;
	}
}
