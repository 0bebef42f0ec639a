package com.torlelio.das.dbutils.handlers;

import com.garsanix.db.QueryResult;
import com.torlelio.das.dbutils.ResultSetHandler;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * ResultSetHandler implementation that returns the first column of the first
 * <code>ResultSet</code> row, as the driver gives it.
 */
public class ScalarHandler implements ResultSetHandler<Object> {

	/**
	 * An empty result gives null.
	 */
	public Object handle(ResultSet rs) throws SQLException {
		return rs.next() ? rs.getObject(1) : null;
	}

	@Override
	public QueryResult<Object> handle(ResultSet rs, int start, int pageSize) throws SQLException {
		// The paging arguments are ignored; the result holds just the first value, or null.
		return new QueryResult<Object>(this.handle(rs));
	}

	@Override
	public QueryResult<Object> handle(ResultSet rs, int start, int pageSize, int totalCount)
			throws SQLException {
		// This variant always returns null.
		return null;
	}
}
