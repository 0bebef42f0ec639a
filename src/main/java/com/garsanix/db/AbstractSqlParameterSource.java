package com.garsanix.db;

/**
 * Base for parameter sources: no SQL type or type name is registered for any parameter.
 */
public abstract class AbstractSqlParameterSource implements SqlParameterSource {
	public int getSqlType(String paramName) {
		return TYPE_UNKNOWN;
	}

	public String getTypeName(String paramName) {
		return null;
	}
}
