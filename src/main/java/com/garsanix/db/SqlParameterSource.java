/*
 * Looks up named SQL parameter values, their SQL types and type names, with TYPE_UNKNOWN marking
 * an unknown type.
 */
package com.garsanix.db;

public interface SqlParameterSource {
	  /**
	   * Marker for an unknown SQL type.
	   */
	  static final int TYPE_UNKNOWN = Integer.MIN_VALUE;

	  boolean hasValue(String paramName);

	  Object getValue(String paramName)
	    throws IllegalArgumentException;

	  int getSqlType(String paramName);

	  String getTypeName(String paramName);
}
