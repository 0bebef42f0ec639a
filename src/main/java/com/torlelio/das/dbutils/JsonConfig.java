/*
 * Holds the settings JsonHandler reads when it turns rows into JSON. These are the property names
 * for the row array and the total, and whether keys come from column names (optionally
 * lower-cased) or from a supplied key array. They also set whether only the first row is returned
 * and give an optional per-row callback. defaultConfig is one shared mutable instance used by the
 * no-argument JsonHandler constructor, so changing it affects every such handler.
 */
package com.torlelio.das.dbutils;

import com.common.json.JSONObject;

public class JsonConfig {

	public static JsonConfig defaultConfig = new JsonConfig();

	/**
	 * 处理row的特殊数据类型，可传入空的处理类，只需要实现处理方法即可
	 */
	private RowHandler<JSONObject> rowHandler;
	public RowHandler<JSONObject> getRowHandler() {
		return rowHandler;
	}

	public void setRowHandler(RowHandler<JSONObject> rowHandler) {
		this.rowHandler = rowHandler;
	}

	/**
	 * 列名转换为小写
	 */
	private boolean columnNameLower;

	/**
	 * 结果集合列名最外层名称
	 */
	private String resultPropertyName;

	/**
	 * 总行数的属性名称
	 */
	private String totalPropertyName;

	/**
	 * 当结果集合只有一个对象时，返回对象<br/>
	 */
	private boolean singleResult;

	/**
	 * 以列名作为生成的json的key
	 */
	private boolean columnNameAsKey;

	/**
	 * 传入数组名称作为key
	 */
	private String[] keys;

	public JsonConfig() {
		resultPropertyName = "result";
		totalPropertyName = "totalProperty";
		singleResult = false;
		columnNameLower = true;
		columnNameAsKey = true;
	}

	public boolean isColumnNameLower() {
		return columnNameLower;
	}

	public void setColumnNameLower(boolean columnNameLower) {
		this.columnNameLower = columnNameLower;
	}

	public String getResultPropertyName() {
		return resultPropertyName;
	}

	public void setResultPropertyName(String resultPropertyName) {
		this.resultPropertyName = resultPropertyName;
	}

	public String getTotalPropertyName() {
		return totalPropertyName;
	}

	public void setTotalPropertyName(String totalPropertyName) {
		this.totalPropertyName = totalPropertyName;
	}

	public boolean isSingleResult() {
		return singleResult;
	}

	/**
	 * Only ever sets true.
	 */
	public void setSingleResult() {
		this.singleResult = true;
	}

	public boolean isColumnNameAsKey() {
		return columnNameAsKey;
	}

	public void setColumnNameAsKey() {
		this.columnNameAsKey = true;
	}

	public String[] getKeys() {
		return keys;
	}

	/**
	 * Supplying keys turns column-name keys off; calling setColumnNameAsKey afterwards turns them
	 * back on, and toJson then writes both.
	 */
	public void setKeys(String[] keys) {
		this.keys = keys;
		this.columnNameAsKey = false;
	}

}
