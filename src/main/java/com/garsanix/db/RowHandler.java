/*
 * Callback taking a single value of type T and returning nothing.
 */
package com.garsanix.db;

public interface RowHandler<T> {
	public void handler(T po);

}
