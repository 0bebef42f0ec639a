package com.torlelio.das.dbutils.handlers;

import com.garsanix.db.QueryResult;
import com.torlelio.das.dbutils.RowProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * ResultSetHandler implementation that converts each <code>ResultSet</code> row into a
 * <code>Map</code> of column name to value.
 */
public class MapListHandler extends AbstractListHandler<Map<String, Object>> {

	/**
	 * The RowProcessor implementation to use when converting rows into Maps.
	 */
	private final RowProcessor convert;

	public MapListHandler() {
		this(ArrayHandler.ROW_PROCESSOR);
	}

	public MapListHandler(RowProcessor convert) {
		super();
		this.convert = convert;
	}

	@Override
	protected Map<String, Object> handleRow(ResultSet rs) throws SQLException {
		return this.convert.toMap(rs);
	}

	@Override
	public QueryResult<List<Map<String, Object>>> handle(ResultSet rs, int start,
			int pageSize, int totalCount) throws SQLException {
		// This variant always returns null.
		return null;
	}
}
