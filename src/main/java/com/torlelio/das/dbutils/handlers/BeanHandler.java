package com.torlelio.das.dbutils.handlers;

import com.garsanix.db.QueryResult;
import com.torlelio.das.dbutils.ResultSetHandler;
import com.torlelio.das.dbutils.RowProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * ResultSetHandler implementation that converts the first <code>ResultSet</code> row into a
 * bean of the class given.
 */
public class BeanHandler<T> implements ResultSetHandler<T> {

	/**
	 * The Class of beans produced by this handler.
	 */
	private final Class<T> type;

	/**
	 * The RowProcessor implementation to use when converting rows into beans.
	 */
	private final RowProcessor convert;

	public BeanHandler(Class<T> type) {
		this(type, ArrayHandler.ROW_PROCESSOR);
	}

	public BeanHandler(Class<T> type, RowProcessor convert) {
		super();
		this.type = type;
		this.convert = convert;
	}

	/**
	 * Only the first row is converted. An empty result gives null.
	 */
	public T handle(ResultSet rs) throws SQLException {
		return rs.next() ? this.convert.toBean(rs, this.type) : null;
	}

	@Override
	public QueryResult<T> handle(ResultSet rs, int start, int pageSize) throws SQLException {
		// The paging arguments are ignored; the result holds just the first row, or null.
		return new QueryResult<T>(this.handle(rs));
	}

	@Override
	public QueryResult<T> handle(ResultSet rs, int start, int pageSize, int totalCount)
			throws SQLException {
		// This variant always returns null.
		return null;
	}
}
