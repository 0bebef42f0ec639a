/*
 * Stand-in for the JSON library's JSONObject: hands on to org.json's JSONObject. getJSONArray
 * gives this package's JSONArray.
 */
package com.common.json;

public class JSONObject extends org.json.JSONObject {

	/**
	 * An array that is not of this package's type (one parsed from text, say) is replaced by one
	 * that is, so that changes made through the result show in this object.
	 */
	@Override
	public JSONArray getJSONArray(String key) {
		org.json.JSONArray array = super.getJSONArray(key);
		if (array instanceof JSONArray)
			return (JSONArray) array;
		JSONArray ours = new JSONArray();
		for (int i = 0; i < array.length(); i++)
			ours.put(array.get(i));
		put(key, ours);
		return ours;
	}
}
