/*
 * Mirrors one node of nested category JSON; Gson fills the children with the same type
 * recursively, so one call decodes the whole tree.
 */
package com.meldavex.hp.deserialization;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson target for one node of a category tree; a leaf has an empty children list.
 */
public class CategoryTree {

	@SerializedName("system_name")
	private String systemName;

	public String getSystemName() {
		return systemName;
	}

	@SerializedName("label")
	private String label;

	public String getLabel() {
		return label;
	}

	/**
	 * Null rather than empty when the JSON has no children key at all; an empty array gives an
	 * empty list.
	 */
	@SerializedName("children")
	private ArrayList<CategoryTree> subCategories;

	public ArrayList<CategoryTree> getSubCategories() {
		return subCategories;
	}
}
