package com.garsanix.db;

/**
 * 排序对象: toString gives the text after "Order by", e.g. Order.desc("id") gives "id desc".
 */
public class Order {
	private final String column;
	private final String direction;

	private Order(String column, String direction) {
		this.column = column;
		this.direction = direction;
	}

	public static Order asc(String column) {
		return new Order(column, "asc");
	}

	public static Order desc(String column) {
		return new Order(column, "desc");
	}

	@Override
	public String toString() {
		return column + " " + direction;
	}
}
