/*
 * Holds the keys that every filter shares, read by Gson: a type string, a label to show and a
 * system name.
 */
package com.meldavex.hp.deserialization;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson target for one filter of a category; the type picks the subclass.
 */
public class FilterObject {

	/**
	 * Plain text; Gson by itself does not use it to choose a subclass when decoding.
	 */
	@SerializedName("type")
	private String type;

	public String getType() {
		return type;
	}

	@SerializedName("label")
	private String label;

	public String getLabel() {
		return label;
	}

	@SerializedName("sys_name")
	private String sysName;

	public String getSysName() {
		return sysName;
	}
}
