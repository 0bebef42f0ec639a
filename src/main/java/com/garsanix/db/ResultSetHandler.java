/*
 * Turns a QueryResult of JDataSet rows into a typed QueryResult.
 */
package com.garsanix.db;

import java.sql.SQLException;

public interface ResultSetHandler<T> {
	QueryResult<T> handle(QueryResult<JDataSet> rs) throws SQLException ;
}
