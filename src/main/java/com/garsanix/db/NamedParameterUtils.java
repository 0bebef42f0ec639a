package com.garsanix.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 命名参数解析: each :name outside single or double quotes is a parameter. The values come back in
 * the order the names stand in the SQL, so a name used twice gives its value twice.
 */
public class NamedParameterUtils {

	/**
	 * Example: "select * from t where a = :a and b = ':b'" gives
	 * "select * from t where a = ? and b = ':b'".
	 */
	public static String parseSqlStatementIntoString(String sql) {
		StringBuilder parsed = new StringBuilder();
		parse(sql, parsed);
		return parsed.toString();
	}

	public static Object[] buildValueArray(String sql, Object bean) {
		SqlParameterSource source = new BeanPropertySqlParameterSource(bean);
		List<String> names = parse(sql, new StringBuilder());
		Object[] values = new Object[names.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = source.getValue(names.get(i));
		}
		return values;
	}

	public static Object[] buildValueArray(String sql, Map<String, ?> valueMap) {
		List<String> names = parse(sql, new StringBuilder());
		Object[] values = new Object[names.size()];
		for (int i = 0; i < values.length; i++) {
			if (!valueMap.containsKey(names.get(i))) {
				throw new IllegalArgumentException("未设置命名参数的值: " + names.get(i));
			}
			values[i] = valueMap.get(names.get(i));
		}
		return values;
	}

	/**
	 * Copies sql into parsed with every parameter replaced by "?", and returns the names in order.
	 */
	private static List<String> parse(String sql, StringBuilder parsed) {
		List<String> names = new ArrayList<String>();
		char quote = 0;
		int i = 0;
		while (i < sql.length()) {
			char c = sql.charAt(i);
			if (quote != 0) {
				if (c == quote)
					quote = 0;
			} else if (c == '\'' || c == '"') {
				quote = c;
			} else if (c == ':' && i + 1 < sql.length() && isNameStart(sql.charAt(i + 1))) {
				int end = i + 1;
				while (end < sql.length() && isNamePart(sql.charAt(end)))
					end++;
				names.add(sql.substring(i + 1, end));
				parsed.append('?');
				i = end;
				continue;
			}
			parsed.append(c);
			i++;
		}
		return names;
	}

	private static boolean isNameStart(char c) {
		return Character.isLetter(c) || c == '_';
	}

	private static boolean isNamePart(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}
}
