package com.torlelio.das.dbutils.handlers;

import com.garsanix.db.QueryResult;
import com.torlelio.das.dbutils.BasicRowProcessor;
import com.torlelio.das.dbutils.ResultSetHandler;
import com.torlelio.das.dbutils.RowProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * ResultSetHandler implementation that converts the first
 * <code>ResultSet</code> row into an <code>Object[]</code>. This class is
 * thread safe.
 */
public class ArrayHandler implements ResultSetHandler<Object[]> {

	/**
	 * The RowProcessor implementation to use when converting rows into arrays.
	 */
	private final RowProcessor convert;

	/**
	 * The RowProcessor implementation used by the default constructor.
	 */
	static final RowProcessor ROW_PROCESSOR = new BasicRowProcessor();

	/**
	 * Creates a new instance of ArrayHandler. The standard RowProcessor
	 * implementation will be used.
	 */
	public ArrayHandler() {
		// This instance is shared with ListHandler's default constructor.
		this(ROW_PROCESSOR);
	}

	/**
	 * Creates a new instance of ArrayHandler.
	 * 
	 * @param convert
	 *            The row processor implementation to use for converting rows
	 *            into arrays.
	 */
	public ArrayHandler(RowProcessor convert) {
		super();
		this.convert = convert;
	}

	/**
	 * Converts the first row in the <code>ResultSet</code> into an
	 * <code>Object[]</code>.
	 * 
	 * @return An <code>Object[]</code> with the same number of elements as
	 *         columns in the <code>ResultSet</code>.
	 * @throws java.sql.SQLException
	 *             if a database access error occurs
	 * @see com.torlelio.das.dbutils.ResultSetHandler#handle(java.sql.ResultSet)
	 */
	public Object[] handle(ResultSet rs) throws SQLException {
		// Only the first row is converted. An empty result gives null, not an empty array.
		return (rs.next()) ? this.convert.toArray(rs) : null;
	}

	@Override
	public QueryResult<Object[]> handle(ResultSet rs, int start, int pageSize) throws SQLException {
		// The paging arguments are ignored; the result holds just the first row, or null.
		return new QueryResult<Object[]>(this.handle(rs));
	}

	@Override
	public QueryResult<Object[]> handle(ResultSet rs, int start, int pageSize, int totalCount)
			throws SQLException {
		// This variant always returns null.
		return null;
	}
}
