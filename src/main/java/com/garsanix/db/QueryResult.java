package com.garsanix.db;

/**
 * 查询结果: code 1 means success (the default), -1 failure with a message. The paged handlers also
 * fill in the start offset, page size, page count and row count.
 */
public class QueryResult<T> {
	private int code = 1;
	private String message;
	private T result;
	private int start;
	private int pageSize;
	private int pageCount;
	private int rowCount;

	public QueryResult() {
	}

	public QueryResult(T result) {
		this.result = result;
	}

	public QueryResult(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
}
