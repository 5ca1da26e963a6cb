/*
 * A request parameter whose name is lowercased on construction; pairs sort by their toString text,
 * and comparing with any other type throws ClassCastException.
 */
package com.quararex.cloudary.basetype;

import org.apache.http.message.BasicNameValuePair;

public final class LowerCaseNameValuePair extends BasicNameValuePair implements
		Comparable {

	public int compareTo(Object another) {
		return this.toString().compareTo(((LowerCaseNameValuePair) another)
				.toString());
	}

	public LowerCaseNameValuePair(String name, String value) {
		super(name.toLowerCase(), value);
	}
}
