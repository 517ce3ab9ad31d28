/*
 * Holds a helper that percent-encodes text as UTF-8 form data for use in query strings.
 */
package com.meldavex.hp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils {

	/**
	 * Makes search words safe for a query string (URL-encoded UTF-8).
	 */
	public static String escaped(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, and the checked exception is rethrown
			// unchecked so callers need no try.
			throw new IllegalStateException(e);
		}
	}
}
