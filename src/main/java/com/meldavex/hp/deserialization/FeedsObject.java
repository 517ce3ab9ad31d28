/*
 * Gson target for one feed entry. Author, text, pluses, minuses and date are each kept as a plain
 * string from the JSON key of the same name, and the date is not parsed.
 */
package com.meldavex.hp.deserialization;

import com.google.gson.annotations.SerializedName;

public class FeedsObject {

	public String getAuthor() {
		return author;
	}

	@SerializedName("author")
	private String author;

	public String getText() {
		return text;
	}

	@SerializedName("text")
	private String text;

	public String getPluses() {
		return pluses;
	}

	@SerializedName("pluses")
	private String pluses;

	public String getMinuses() {
		return minuses;
	}

	@SerializedName("minuses")
	private String minuses;

	public String getDate() {
		return date;
	}

	@SerializedName("date")
	private String date;

}
