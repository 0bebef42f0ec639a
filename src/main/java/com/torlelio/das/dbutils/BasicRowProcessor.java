package com.torlelio.das.dbutils;

import com.common.json.JSONObject;
import com.garsanix.db.JDataSet;
import com.torlelio.das.dbutils.handlers.JDataSetHandler;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * The standard RowProcessor. Arrays, beans and maps are made by commons-dbutils'
 * BasicRowProcessor; its maps find a column whatever the case of its name.
 */
public class BasicRowProcessor implements RowProcessor {
	private static final org.apache.commons.dbutils.BasicRowProcessor rowProcessor =
			new org.apache.commons.dbutils.BasicRowProcessor();

	public Object[] toArray(ResultSet rs) throws SQLException {
		return rowProcessor.toArray(rs);
	}

	public <T> T toBean(ResultSet rs, Class<T> type) throws SQLException {
		return rowProcessor.toBean(rs, type);
	}

	/**
	 * Reads the rows after the cursor.
	 */
	public <T> List<T> toBeanList(ResultSet rs, Class<T> type) throws SQLException {
		return rowProcessor.toBeanList(rs, type);
	}

	public Map<String, Object> toMap(ResultSet rs) throws SQLException {
		return rowProcessor.toMap(rs);
	}

	/**
	 * The row at the cursor keyed by column label; a null column is left out.
	 */
	public JSONObject toJson(ResultSet rs) throws SQLException {
		JSONObject json = new JSONObject();
		ResultSetMetaData meta = rs.getMetaData();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			json.put(meta.getColumnLabel(i), rs.getObject(i));
		}
		return json;
	}

	/**
	 * The rows after the cursor, with the column names and type names, as JDataSetHandler makes
	 * them.
	 */
	public JDataSet toJDateSet(ResultSet rs) throws SQLException {
		return new JDataSetHandler(this).handle(rs);
	}
}
