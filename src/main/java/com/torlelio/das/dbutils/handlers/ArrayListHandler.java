package com.torlelio.das.dbutils.handlers;

import com.garsanix.db.QueryResult;
import com.torlelio.das.dbutils.RowProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * ResultSetHandler implementation that converts each <code>ResultSet</code> row into an
 * <code>Object[]</code>.
 */
public class ArrayListHandler extends AbstractListHandler<Object[]> {

	/**
	 * The RowProcessor implementation to use when converting rows into arrays.
	 */
	private final RowProcessor convert;

	/**
	 * Creates a new instance of ArrayListHandler. The standard RowProcessor implementation will
	 * be used.
	 */
	public ArrayListHandler() {
		this(ArrayHandler.ROW_PROCESSOR);
	}

	public ArrayListHandler(RowProcessor convert) {
		super();
		this.convert = convert;
	}

	@Override
	protected Object[] handleRow(ResultSet rs) throws SQLException {
		return this.convert.toArray(rs);
	}

	@Override
	public QueryResult<List<Object[]>> handle(ResultSet rs, int start, int pageSize,
			int totalCount) throws SQLException {
		// This variant always returns null.
		return null;
	}
}
