package com.garsanix.db;

/**
 * 比较运算符: toString gives the SQL operator.
 */
public enum Operation {
	equal("=");

	private final String sql;

	private Operation(String sql) {
		this.sql = sql;
	}

	@Override
	public String toString() {
		return sql;
	}
}
