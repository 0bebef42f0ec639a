/*
 * Declares conversions from a ResultSet into an Object array, a bean of a given class, a list of
 * beans, a column-name map, a JSON object or a JDataSet.
 */
package com.torlelio.das.dbutils;

import com.common.json.JSONObject;
import com.garsanix.db.JDataSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**	行处理器
 */
public interface RowProcessor {
	public Object[] toArray(ResultSet rs) throws SQLException ;

	public <T> T toBean(ResultSet rs, Class<T> type) throws SQLException ;
	
	public <T> List<T> toBeanList(ResultSet rs, Class<T> type) throws SQLException ;

	public Map<String, Object>  toMap(ResultSet rs) throws SQLException; 
	
	/**
	 * 转为json对象
	 */
	public JSONObject toJson(ResultSet rs) throws SQLException ;
	
  public JDataSet toJDateSet(ResultSet rs) throws SQLException;

}
