/*
 * Copies query results into a JDataSet: the column names and database type names from the
 * metadata, then each row as an Object array read by 1-based column index. handle(rs) reads every
 * remaining row. The paged overload caps the page size at Constants.maxRows and at the row count,
 * and moves to the last row to count rows. It then moves the cursor to the requested offset and
 * reads up to one page, so it needs a scrollable result set. It returns failures as an error
 * result instead of throwing them.
 */
package com.torlelio.das.dbutils.handlers;

import com.garsanix.db.JDataSet;
import com.garsanix.db.QueryResult;
import com.torlelio.das.dbutils.BasicRowProcessor;
import com.torlelio.das.dbutils.ResultSetHandler;
import com.torlelio.das.dbutils.RowProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;

public class JDataSetHandler implements ResultSetHandler<JDataSet> {
  /**
   * @param convert the {@link RowProcessor} implementation to use when converting rows into beans
   */
  private final RowProcessor convert;

  /**
   * The {@link RowProcessor} implementation to use when converting rows into beans.
   */
  static final RowProcessor ROW_PROCESSOR = new BasicRowProcessor();

  
  /**
   * Creates a new instance of JDataSetHandler.
   * The standard BasicRowProcessor implementation will be used.
   */
  public JDataSetHandler() {
      this(ROW_PROCESSOR);
  }

  /**
   * Creates a new instance of JDataSetHandler.
   * @param convert The {@link RowProcessor} implementation 
   */
  public JDataSetHandler(RowProcessor convert) {
      super();
      this.convert = convert;
  }
  
  @Override
	public JDataSet handle(ResultSet rs) throws SQLException {
		JDataSet jds = new JDataSet();
		try {
			String columnNames[] = null;
			String[] columnTypeNames = null;
			// Names are read before any row, so an empty result still has its columns.
			int columnCount = rs.getMetaData().getColumnCount();
			columnNames = new String[columnCount];
			columnTypeNames = new String[columnCount];
			for (int i = 0; i < columnCount; i++) {
				columnNames[i] = rs.getMetaData().getColumnName(i + 1);
				columnTypeNames[i] = rs.getMetaData()
						.getColumnTypeName(i + 1);
			}
			jds.setColumnNames(columnNames);
			jds.setColumnTypeNames(columnTypeNames);
			Object[] row = null;
			while (rs.next()) {
				row = new Object[columnCount];
				for (int i = 0; i < columnCount; i++) {
					row[i] = rs.getObject(i + 1);

				}
				jds.addRow(row);
			}
			return jds; 
		} catch (Exception ex) {
			// Only the message is carried over; the original exception is not attached as the
			// cause.
			throw new SQLException(ex.getMessage());
		} 
	}

	@Override
	public QueryResult<JDataSet> handle(ResultSet rs, int start, int pageSize)throws SQLException {
		try{
			QueryResult<JDataSet> qr = new QueryResult<JDataSet>();
			qr.setStart(start);
			qr.setPageSize(pageSize);
			int c = 0;
			if(pageSize>Constants.maxRows){
				pageSize = Constants.maxRows;
			}
			if(!rs.last()) {
				// 结果集为空
				return qr;
			}
			int rowCount = rs.getRow();
			if(pageSize>rowCount){
				pageSize = rowCount;
			}
			// Ceiling division: 25 rows with page size 10 gives 3. A page size of 0 throws here
			// and ends in the error result below.
			int pageCount = (rowCount+pageSize-1)/pageSize;
			qr.setPageCount(pageCount);
			qr.setRowCount(rowCount);
			if(pageCount<=0) {
				// 结果集为空
				return qr;
			}
			// 将游标定位到起始行（rs.absolute的行号从1开始）
			// The offset is 0-based and absolute() is 1-based, so offset 0 maps to row 1.
			if (!rs.absolute(start + 1)) {
				// 游标定位失败
				return qr;
			}
			
			JDataSet jds = new JDataSet();
			String columnNames[] = null;
			String[] columnTypeNames = null;
			int columnCount = rs.getMetaData().getColumnCount();
			columnNames = new String[columnCount];
			columnTypeNames = new String[columnCount];
			for (int i = 0; i < columnCount; i++) {
				columnNames[i] = rs.getMetaData().getColumnName(i + 1);
				columnTypeNames[i] = rs.getMetaData()
						.getColumnTypeName(i + 1);
			}
			jds.setColumnNames(columnNames);
			jds.setColumnTypeNames(columnTypeNames);
			Object[] row = null;
			// do-while because absolute already left the cursor on a row; c counts rows read, so
			// offset 20 with page size 10 over 25 rows reads rows 21 to 25.
			do {
				row = new Object[columnCount];
				for (int i = 0; i < columnCount; i++) {
					row[i] = rs.getObject(i + 1);
				}
				jds.addRow(row);
			} while (++c < pageSize && rs.next());
			qr.setResult(jds);
			return qr;
		} catch (Exception e) {
			return new QueryResult<JDataSet>(-1, e.getMessage());
		}
	}

	@Override
	public QueryResult<JDataSet> handle(ResultSet rs, int start, int pageSize, int totalCount)
			throws SQLException {
		return null;
	}
}
