/*
 * Builds JSON from result rows according to a JsonConfig. toJson maps the current row to a
 * JSONObject. Each handle method passes every row through the config's optional RowHandler and
 * collects rows into an array under the result property name; the two overloads that take paging
 * arguments also write a total under the total property name. The offset overload counts rows by
 * moving to the last row, caps the page at Constants.maxRows, then reads from the offset, so it
 * needs a scrollable result set. The other two read forward from the current position.
 */
package com.torlelio.das.dbutils.handlers;

import com.common.json.JSONArray;
import com.common.json.JSONException;
import com.common.json.JSONObject;
import com.garsanix.db.QueryResult;
import com.torlelio.das.dbutils.JsonConfig;
import com.torlelio.das.dbutils.ResultSetHandler;

import java.io.Reader;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import net.sourceforge.jtds.jdbc.ClobImpl;

/**
 * 
 * desc: json 格式效果： { 
 * 					"result": [{ "key1": "value1",
 * "key2": "value2", 
 * 					"key3": "value3" 
 * 					}, 
 * 					{ 
 * 					...
 * 					},
 * ], 
 * 							"totalProperty":99
 * }
 */

public class JsonHandler implements ResultSetHandler<JSONObject> {

	/**
	 * The no-argument constructor uses JsonConfig.defaultConfig. Every handle method and toJson
	 * read it.
	 */
	private JsonConfig cfg;

	/**
	 * 是否处理为空的数据，如果为true时，数据为空时用一个长度为0的字符串替代。
	 */
	private boolean dealNull;

	public JsonHandler() {
		dealNull = false;
		this.cfg = JsonConfig.defaultConfig;
	}

	public JsonHandler(JsonConfig cfg) {
		dealNull = false;
		this.cfg = cfg;
	}

	/**
	 * With dealNull true, toJson writes an empty string for each SQL NULL.
	 */
	public JsonHandler(JsonConfig cfg, boolean dealNull) {
		this.dealNull = dealNull;
		this.cfg = cfg;
	}

	@Override
	public JSONObject handle(ResultSet rs) throws SQLException {
		JSONObject result = new JSONObject();
		JSONArray array = new JSONArray();
		JSONObject tmp = null;
		while (rs.next()) {
			tmp = toJson(rs);
			if (cfg.getRowHandler() != null) {
				cfg.getRowHandler().handler(tmp);
			}
			// With singleResult the first row is returned alone, not wrapped; an empty result
			// still returns the wrapped empty array.
			if (cfg.isSingleResult()) {
				return tmp;
			}
			array.put(tmp);
		}
		try {
			result.put(cfg.getResultPropertyName(), array);
		} catch (JSONException e) {
			throw new SQLException(e.getMessage());
		}
		return result;

	}

	@Override
	public QueryResult<JSONObject> handle(ResultSet rs, int start, int pageSize) throws SQLException {
		JSONObject result = new JSONObject();
		JSONArray array = new JSONArray();
		QueryResult<JSONObject> qr = new QueryResult<JSONObject>();
		qr.setStart(start);
		qr.setPageSize(pageSize);
		int c = 0;
		if (pageSize > Constants.maxRows) {
			pageSize = Constants.maxRows;
		}
		if (!rs.last()) {
			// 结果集为空
			try {
				result.put(cfg.getResultPropertyName(), array);
				result.put(cfg.getTotalPropertyName(), 0);
			} catch (Exception e) {
			}
			qr.setResult(result);
			return qr;
		}
		int rowCount = rs.getRow();
		if (pageSize > rowCount) {
			pageSize = rowCount;
		}
		// Example: 25 rows with page size 10 gives (25 + 10 - 1) / 10 = 3.
		int pageCount = (rowCount + pageSize - 1) / pageSize;
		qr.setPageCount(pageCount);
		qr.setRowCount(rowCount);
		// Reached only for a negative pageSize: a positive one gives at least one page, and zero
		// throws ArithmeticException in the division above.
		if (pageCount <= 0) {
			// 结果集为空
			try {
				result.put(cfg.getResultPropertyName(), array);
				result.put(cfg.getTotalPropertyName(), rowCount);
			} catch (Exception e) {
			}
			qr.setResult(result);
			return qr;
		}
		// 将游标定位到起始行（rs.absolute的行号从1开始）
		// start is a row offset; offset 0 and offset 10 move to rows 1 and 11.
		if (!rs.absolute(start + 1)) {
			// 游标定位失败
			try {
				result.put(cfg.getResultPropertyName(), array);
				result.put(cfg.getTotalPropertyName(), rowCount);
			} catch (Exception e) {
			}
			qr.setResult(result);
			return qr;
		}
		// do-while because absolute already placed the cursor on a row; offset 20 with page size
		// 10 over 25 rows reads rows 21 to 25.
		do {
			JSONObject json = toJson(rs);
			if (cfg.getRowHandler() != null) {
				cfg.getRowHandler().handler(json);
			}
			array.put(json);
		} while (++c < pageSize && rs.next());
		try {
			result.put(cfg.getResultPropertyName(), array);
			result.put(cfg.getTotalPropertyName(), rowCount);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		}
		qr.setResult(result);
		return qr;
	}

	
	@Override
	public QueryResult<JSONObject> handle(ResultSet rs, int start, int pageSize, int totalCount)
			throws SQLException {
		JSONObject result = new JSONObject();
		JSONArray array = new JSONArray();
		QueryResult<JSONObject> qr = new QueryResult<JSONObject>();
		qr.setStart(start);
		qr.setPageSize(pageSize);
		JSONObject tmp = null;
		while (rs.next()) {
			tmp = toJson(rs);
			if (cfg.getRowHandler() != null) {
				cfg.getRowHandler().handler(tmp);
			}
			// Here qr carries the bare first row, and the total property is not written.
			if (cfg.isSingleResult()) {
				qr.setResult(tmp);
				return qr;
			}
			array.put(tmp);
		}
		try {
			result.put(cfg.getResultPropertyName(), array);
			result.put(cfg.getTotalPropertyName(), totalCount);
			qr.setResult(result);
			return qr;
		} catch (JSONException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public boolean isDealNull() {
		return dealNull;
	}

	public void setDealNull(boolean dealNull) {
		this.dealNull = dealNull;
	}

	@SuppressWarnings("resource")
	public JSONObject toJson(ResultSet rs) throws SQLException {
		JSONObject json = new JSONObject();
		ResultSetMetaData rsmd = rs.getMetaData();
		int cols = rsmd.getColumnCount();
		for (int i = 1; i <= cols; i++) {
			// A column named _row_nr_, matched ignoring case, is left out of the JSON.
			if (!"_row_nr_".equalsIgnoreCase(rsmd.getColumnName(i))) {
				Object val = rs.getObject(i);
				// A jTDS CLOB is read in 4096-character chunks into a String; if reading throws,
				// the CLOB object itself is kept as the value.
				if (val != null && val instanceof ClobImpl) {
					try {
						Reader reader = rs.getCharacterStream(i);
						if (reader == null) {
							// A null reader makes toJson return null for the whole row, dropping
							// the columns already read.
							return null;
						}
						StringBuffer sTemp = new StringBuffer();
						char[] charbuf = new char[4096];
						int j = reader.read(charbuf);
						while (j > 0) {
							sTemp.append(charbuf, 0, j);
							j = reader.read(charbuf);
						}
						val = sTemp.toString();

					} catch (Exception e) {

					}
				}
				try {
					if (cfg.isColumnNameAsKey()) {
						if (cfg.isColumnNameLower()) {
							json.put(rsmd.getColumnName(i).toLowerCase(), dealNull ? (val == null ? "" : val) : val);
						} else {
							json.put(rsmd.getColumnName(i), dealNull ? (val == null ? "" : val) : val);
						}
					}
					// keys is indexed by column position, so it needs an entry for every column,
					// including a skipped _row_nr_; a shorter array throws
					// ArrayIndexOutOfBoundsException.
					if (null != cfg.getKeys()) {
						json.put(cfg.getKeys()[i - 1], dealNull ? (val == null ? "" : val) : val);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new SQLException(e.getMessage());
				}
			}
		}
		return json;
	}

}
