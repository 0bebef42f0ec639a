package com.torlelio.das.dbutils;

import com.garsanix.db.QueryResult;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The three-argument and four-argument handle methods return null in ArrayHandler, JDataSetHandler
 * and ListHandler.
 */
public interface ResultSetHandler<T> {
    /**
     * Turn the ResultSet into an Object.
     * 
     * @param rs The ResultSet to handle.  It has not been touched before being passed to this method.
     * 
     * @return An Object initialized with ResultSet data. It is legal 
     * for implementations to return <code>null</code> if the ResultSet 
     * contained 0 rows.
     * 
     * @throws SQLException if a database error occurs.
     */
	T handle(ResultSet rs) throws SQLException;
	
	/**
	 * 分页处理结果集
	 * @param start 起始行偏移量（从0开始）
	 * @param pageSize	每页请求数
	 */
	QueryResult<T> handle(ResultSet rs,int start, int pageSize) throws SQLException;
	
	/**
	 * JsonHandler writes totalCount unchanged as the total property. It does not position the
	 * cursor or cap the row count.
	 */
	QueryResult<T> handle(ResultSet rs,int start, int pageSize,int totalCount) throws SQLException;
}
