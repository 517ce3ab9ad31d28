/*
 * Gson target for one image given as two strings, read from the JSON keys "preview" and "full".
 */
package com.meldavex.hp.deserialization;

import com.google.gson.annotations.SerializedName;

public class NodeMajorImage {

	@SerializedName("preview")
	private String preview;

	@SerializedName("full")
	private String full;

	public String getPreview() {
		return preview;
	}

	public String getFull() {
		return full;
	}

}
