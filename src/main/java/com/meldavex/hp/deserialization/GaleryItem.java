/*
 * Adds getFullLink, which only returns the full link of NodeMajorImage under another name.
 */
package com.meldavex.hp.deserialization;

/**
 * One gallery image of a product or a shop: the "preview" and "full" links of NodeMajorImage.
 */
public class GaleryItem extends NodeMajorImage {

	public String getFullLink() {
		return getFull();
	}
}
