package com.garsanix.db;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys are stored lower-cased, so a name matches whatever its case. Synchronized, since the file
 * watch thread reloads SQL while callers read it.
 */
public class CaseInsensitiveHashMap {
	private final Map<String, Object> map = new HashMap<String, Object>();

	public synchronized Object put(String key, Object value) {
		return map.put(key.toLowerCase(), value);
	}

	public synchronized Object get(String key) {
		return map.get(key.toLowerCase());
	}

	public synchronized Object putIfAbsent(String key, Object value) {
		return map.putIfAbsent(key.toLowerCase(), value);
	}

	public synchronized Object remove(String key) {
		return map.remove(key.toLowerCase());
	}
}
