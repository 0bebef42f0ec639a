/*
 * Stand-in for the logging library's LogBody: the fields of one log line, in the order set.
 */
package com.garsanix.log;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogBody {
	private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

	public static LogBody me() {
		return new LogBody();
	}

	public LogBody set(String key, Object value) {
		fields.put(key, value);
		return this;
	}

	/**
	 * key=value pairs; line breaks inside a value are escaped, so the body stays on one line.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : fields.entrySet()) {
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(e.getKey()).append('=')
					.append(String.valueOf(e.getValue()).replace("\r", "").replace("\n", "\\n"));
		}
		return sb.toString();
	}
}
