package com.torlelio.das.dbutils;

import com.garsanix.db.QueryResult;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Runs SQL with positional parameters on a connection that the caller hands in.
 */
public class QueryRunner {

	public QueryRunner() {
	}

	/**
	 * Returns the number of rows changed. The connection stays open.
	 */
	public int update(Connection conn, String sql, Object[] params) throws SQLException {
		PreparedStatement stmt = conn.prepareStatement(sql);
		try {
			fillStatement(stmt, params);
			return stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	/**
	 * Runs the query on a scrollable, read-only statement. A totalCount other than -1 goes to the
	 * four-argument handle (the SQL is already limited to one page); otherwise a positive pageSize
	 * goes to the three-argument handle, which pages by start and pageSize; otherwise the whole
	 * result goes to the one-argument handle.
	 */
	public <T> QueryResult<T> queryCore(Connection conn, boolean closeConn, String sql,
			ResultSetHandler<T> rsh, int totalCount, int start, int pageSize, Object[] params)
			throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			fillStatement(stmt, params);
			rs = stmt.executeQuery();
			if (totalCount != -1) {
				return rsh.handle(rs, start, pageSize, totalCount);
			}
			if (pageSize > 0) {
				return rsh.handle(rs, start, pageSize);
			}
			return new QueryResult<T>(rsh.handle(rs));
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
			if (closeConn)
				conn.close();
		}
	}

	private void fillStatement(PreparedStatement stmt, Object[] params) throws SQLException {
		if (params == null)
			return;
		for (int i = 0; i < params.length; i++) {
			stmt.setObject(i + 1, params[i]);
		}
	}
}
