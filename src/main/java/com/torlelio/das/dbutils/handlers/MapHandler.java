package com.torlelio.das.dbutils.handlers;

import com.garsanix.db.QueryResult;
import com.torlelio.das.dbutils.ResultSetHandler;
import com.torlelio.das.dbutils.RowProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * ResultSetHandler implementation that converts the first <code>ResultSet</code> row into a
 * <code>Map</code> of column name to value.
 */
public class MapHandler implements ResultSetHandler<Map<String, Object>> {

	/**
	 * The RowProcessor implementation to use when converting rows into Maps.
	 */
	private final RowProcessor convert;

	public MapHandler() {
		this(ArrayHandler.ROW_PROCESSOR);
	}

	public MapHandler(RowProcessor convert) {
		super();
		this.convert = convert;
	}

	/**
	 * Only the first row is converted. An empty result gives null.
	 */
	public Map<String, Object> handle(ResultSet rs) throws SQLException {
		return rs.next() ? this.convert.toMap(rs) : null;
	}

	@Override
	public QueryResult<Map<String, Object>> handle(ResultSet rs, int start, int pageSize)
			throws SQLException {
		// The paging arguments are ignored; the result holds just the first row, or null.
		return new QueryResult<Map<String, Object>>(this.handle(rs));
	}

	@Override
	public QueryResult<Map<String, Object>> handle(ResultSet rs, int start, int pageSize,
			int totalCount) throws SQLException {
		// This variant always returns null.
		return null;
	}
}
