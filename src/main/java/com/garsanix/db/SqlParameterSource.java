package com.garsanix.db;

public interface SqlParameterSource {
	  /**
	   * Marker for an unknown SQL type; equal to Integer.MIN_VALUE.
	   */
	  static final int TYPE_UNKNOWN = 0x80000000;

	  boolean hasValue(String paramName);

	  Object getValue(String paramName)
	    throws IllegalArgumentException;

	  int getSqlType(String paramName);

	  String getTypeName(String paramName);
}
