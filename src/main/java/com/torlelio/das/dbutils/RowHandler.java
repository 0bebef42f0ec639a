package com.torlelio.das.dbutils;

/**
 * 行数据处理器
 */
public interface RowHandler<T>{
	/**
	 * 实现行数据的处理方法
	 */
   void handler(T row);
}
