/*
 * Stand-in for the JSON library's JSONException: unchecked.
 */
package com.common.json;

public class JSONException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}
}
