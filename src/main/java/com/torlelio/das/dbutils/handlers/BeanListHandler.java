package com.torlelio.das.dbutils.handlers;

import com.garsanix.db.QueryResult;
import com.torlelio.das.dbutils.RowProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * ResultSetHandler implementation that converts each <code>ResultSet</code> row into a bean of
 * the class given.
 */
public class BeanListHandler<T> extends AbstractListHandler<T> {

	/**
	 * The Class of beans produced by this handler.
	 */
	private final Class<T> type;

	/**
	 * The RowProcessor implementation to use when converting rows into beans.
	 */
	private final RowProcessor convert;

	public BeanListHandler(Class<T> type) {
		this(type, ArrayHandler.ROW_PROCESSOR);
	}

	public BeanListHandler(Class<T> type, RowProcessor convert) {
		super();
		this.type = type;
		this.convert = convert;
	}

	@Override
	protected T handleRow(ResultSet rs) throws SQLException {
		return this.convert.toBean(rs, this.type);
	}

	@Override
	public QueryResult<List<T>> handle(ResultSet rs, int start, int pageSize,
			int totalCount) throws SQLException {
		// This variant always returns null.
		return null;
	}
}
