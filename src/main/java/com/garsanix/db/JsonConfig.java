/*
 * Holds options for turning query rows into JSON: the property names for the result list and the
 * total, whether a single result is wanted, whether column names are lower-cased, whether rows are
 * keyed by column name or by an explicit keys array, and an optional row handler. defaultConfig is
 * one public, mutable instance, so a setter call on it changes it for every caller that reads it.
 */
package com.garsanix.db;

import com.common.json.JSONObject;

public class JsonConfig
{
  public static JsonConfig defaultConfig = new JsonConfig();
  private String resultPropertyName;
  private String totalPropertyName;
  private boolean singleResult;
  private boolean columnNameAsKey;
  private String[] keys;
  private RowHandler<JSONObject> rowHandler;

  public RowHandler<JSONObject> getRowHandler()
  {
    return this.rowHandler;
  }

  public void setRowHandler(RowHandler<JSONObject> rowHandler) {
    this.rowHandler = rowHandler;
  }

  private boolean columnNameLower;

  public JsonConfig()
  {
    this.resultPropertyName = "result";
    this.totalPropertyName = "totalProperty";

    this.singleResult = false;

    this.columnNameLower = true;

    this.columnNameAsKey = true;
  }

  public boolean isColumnNameLower()
  {
    return this.columnNameLower;
  }

  public void setColumnNameLower(boolean columnNameLower) {
    this.columnNameLower = columnNameLower;
  }

  public String getResultPropertyName() {
    return this.resultPropertyName;
  }

  public void setResultPropertyName(String resultPropertyName) {
    this.resultPropertyName = resultPropertyName;
  }

  public String getTotalPropertyName() {
    return this.totalPropertyName;
  }

  public void setTotalPropertyName(String totalPropertyName) {
    this.totalPropertyName = totalPropertyName;
  }

  public boolean isSingleResult() {
    return this.singleResult;
  }

  /**
   * This can only turn single-result mode on; nothing here sets it back to false.
   */
  public void setSingleResult() {
    this.singleResult = true;
  }

  public boolean isColumnNameAsKey() {
    return this.columnNameAsKey;
  }

  public void setColumnNameAsKey() {
    this.columnNameAsKey = true;
  }

  public String[] getKeys() {
    return this.keys;
  }

  /**
   * Supplying keys switches off keying by column name; setColumnNameAsKey switches it back on but
   * leaves keys as they were.
   */
  public void setKeys(String[] keys) {
    this.keys = keys;
    this.columnNameAsKey = false;
  }
}
