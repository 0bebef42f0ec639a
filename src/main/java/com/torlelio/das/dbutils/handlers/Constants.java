/*
 * Holds the row cap that paged handlers apply to requested page sizes.
 */
package com.torlelio.das.dbutils.handlers;

public class Constants {
	/**
	 * 最大行数
	 */
	public static final int maxRows = 1000;
}
