package com.torlelio.das.dbutils.handlers;

import com.garsanix.db.QueryResult;
import com.torlelio.das.dbutils.ResultSetHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * ResultSetHandler implementation that converts a <code>ResultSet</code> into
 * a <code>List of</code> objects.  
 * You can use this class directly for simple transformations of rows 
 * to objects or subclass it for more specialized processing.
 */
public abstract class AbstractListHandler<T> implements  ResultSetHandler<List<T>> {
    
    /**
     * Converts the <code>ResultSet</code> into an Object.
     * @return An object built from the <code>ResultSet</code>.
     * @throws java.sql.SQLException if a database error occurs.
     * @see com.torlelio.das.dbutils.ResultSetHandler#handle(java.sql.ResultSet)
     */
    public List<T>  handle(ResultSet rs) throws SQLException {
        // Zero rows give an empty list, never null.
        List<T> rows = new ArrayList<T>();
        while (rs.next()) {
            rows.add(this.handleRow(rs));
        }

        return rows;
    }

    /**
     * Row processing hook.  This method is ideal
     * to override when you need to initialize and object
     * implementing <code>ResultSet</code> for each row.
     * 
     * @param rs The <code>ResultSet</code> to process.
     * @return An Object initialized with <code>ResultSet</code> data.
     * @throws SQLException if a database error occurs.
     */
    protected abstract T  handleRow(ResultSet rs) throws SQLException;

	/**
	 * Calls last() and absolute(), so the ResultSet must be scrollable. The page size stored on qr
	 * is the value requested, before capping.
	 */
	@Override
	public QueryResult<List<T>> handle(ResultSet rs, int start, int pageSize)throws SQLException{
		List<T> rows = new ArrayList<T>();
		QueryResult<List<T>> qr = new QueryResult<List<T>>();
		qr.setStart(start);
		qr.setPageSize(pageSize);
		int c = 0;
		if(pageSize>Constants.maxRows){
			pageSize = Constants.maxRows;
		}
		if(!rs.last()) {
			// 结果集为空
			qr.setResult(rows);
			return qr;
		}
		int rowCount = rs.getRow();
		if(pageSize>rowCount){
			pageSize = rowCount;
		}
		// Example: 25 rows with page size 10 gives (25 + 10 - 1) / 10 = 3. 20 rows gives 2.
		int pageCount = (rowCount+pageSize-1)/pageSize;
		qr.setPageCount(pageCount);
		qr.setRowCount(rowCount);
		if(pageCount<=0) {
			// 结果集为空
			qr.setResult(rows);
			return qr;
		}
		// 将游标定位到起始行（rs.absolute的行号从1开始）
		// start is a 0-based row offset. Offset 20 moves the cursor to row 21.
		if (!rs.absolute(start + 1)) {
			// 游标定位失败
			qr.setResult(rows);
			return qr;
		}
		// The first row is already under the cursor, so at most pageSize rows are read, stopping
		// early at the end.
		do {
			rows.add(this.handleRow(rs));
		} while (++c < pageSize && rs.next());
		qr.setResult(rows);
		return qr;
	}
}
