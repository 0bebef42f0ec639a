/*
 * In-memory, serializable table whose rows are Object arrays, with optional column names and
 * column type names. Cells and columns can be reached by index or by name. Name lookups trim the
 * name and compare it case-insensitively against the trimmed column names; when no column matches
 * they return null or do nothing. getRow, getCell, setCell and getColumn range-check their indexes
 * before use, and column indexes are checked against the name array, not the row length.
 */
package com.garsanix.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JDataSet
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  private String[] columnNames;
  private String[] columnTypeNames;
  private List<Object[]> table = new ArrayList();

  public JDataSet(String[] columnNames, String[] columnTypeNames) {
    this.columnNames = columnNames;
    this.columnTypeNames = columnTypeNames;
  }

  public JDataSet()
  {
  }

  public int getRowCount()
  {
    return this.table.size();
  }

  public String[] getColumnNames() {
    return this.columnNames;
  }

  public void setColumnNames(String[] columnNames) {
    this.columnNames = columnNames;
  }

  public String[] getColumnTypeNames() {
    return this.columnTypeNames;
  }

  public void setColumnTypeNames(String[] columnTypeNames) {
    this.columnTypeNames = columnTypeNames;
  }

  public List<Object[]> getTable() {
    // Returns the live list, so changes the caller makes to it change this table.
    if (this.table == null) this.table = new ArrayList();
    return this.table;
  }

  public int getColumnCount()
  {
    // With no column names set, the width of the first row is used; for example, rows of 3 values
    // give 3.
    if (this.columnNames != null) return this.columnNames.length;
    if (!this.table.isEmpty()) return this.table.get(0).length;
    return 0;
  }

  public Object[] getRow(int rowIndex)
  {
    rowRangeCheck(rowIndex);
    return this.table.get(rowIndex);
  }

  private void rowRangeCheck(int rowIndex)
  {
    if ((rowIndex < 0) || (rowIndex >= this.table.size())) {
      throw new IllegalArgumentException("rowIndex overflow : " + rowIndex);
    }
  }

  private void columnRangeCheck(int columnIndex) {
    // Because this reads columnNames.length, column names must be set before any cell or column
    // access by index.
    if ((columnIndex < 0) || (columnIndex >= this.columnNames.length)) {
      throw new IllegalArgumentException("columnIndex overflow : ????" + columnIndex);
    }
  }

  public void addRow(Object[] row) {
    this.table.add(row);
  }

  /**
   * Unlike getRow, removing and clearing rely on the list's own bounds check, which throws
   * IndexOutOfBoundsException.
   */
  public void removeRow(int rowIndex) {
    this.table.remove(rowIndex);
  }

  public void clearRow(int rowIndex) {
    // The slot is kept as null, so the indexes of later rows do not shift.
    this.table.set(rowIndex, null);
  }

  public void setCell(int rowIndex, int columnIndex, String value) {
    rowRangeCheck(rowIndex);
    Object[] row = this.table.get(rowIndex);
    columnRangeCheck(columnIndex);
    row[columnIndex] = value;
  }

  public void setCell(int rowIndex, String columnName, String value) {
    int columnIndex = indexof(columnName.trim());
    if (columnIndex > -1) setCell(rowIndex, columnIndex, value);
  }

  public Object getCell(int rowIndex, int columnIndex) {
    rowRangeCheck(rowIndex);
    Object[] row = this.table.get(rowIndex);
    columnRangeCheck(columnIndex);
    return row[columnIndex];
  }

  public Object getCell(int rowIndex, String columnName) {
    int columnIndex = indexof(columnName.trim());
    if (columnIndex > -1) {
      return getCell(rowIndex, columnIndex);
    }
    return null;
  }

  public Object[] getColumn(int columnIndex)
  {
    columnRangeCheck(columnIndex);
    Object[] column = new Object[getRowCount()];
    for (int i = 0; i < column.length; i++) {
      // Each row must have more than columnIndex entries.
      column[i] = this.table.get(i)[columnIndex];
    }
    return column;
  }

  public Object[] getColumn(String columnName) {
    int columnIndex = indexof(columnName.trim());
    if (columnIndex > -1) return getColumn(columnIndex);
    return null;
  }

  /**
   * Returns the first match, so duplicate names resolve to the lowest index; for example, names "
   * ID" and "id" with the lookup "id" give 0.
   */
  private int indexof(String columnName) {
    for (int i = 0; i < this.columnNames.length; i++) {
      if (this.columnNames[i].trim().equalsIgnoreCase(columnName)) return i;
    }
    return -1;
  }
}
