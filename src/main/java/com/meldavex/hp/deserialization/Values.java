/*
 * Pairs a label to show with its system name for one choice of a dictionary filter, filled by
 * Gson.
 */
package com.meldavex.hp.deserialization;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One value of a dictionary filter.
 */
public class Values {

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
