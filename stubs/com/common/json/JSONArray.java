/*
 * Stand-in for the JSON library's JSONArray: hands on to org.json's JSONArray, and adds insert.
 */
package com.common.json;

public class JSONArray extends org.json.JSONArray {

	/**
	 * Puts value at index and shifts the items from there on one place up.
	 */
	public void insert(int index, Object value) {
		for (int i = length(); i > index; i--)
			put(i, get(i - 1));
		put(index, value);
	}
}
