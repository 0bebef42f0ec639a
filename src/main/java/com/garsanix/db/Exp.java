package com.garsanix.db;

/**
 * 条件表达式: a column name, an operator and the value bound to its placeholder.
 */
public class Exp {
	private final String name;
	private final Operation op;
	private final Object expressionValue;

	public Exp(String name, Operation op, Object value) {
		this.name = name;
		this.op = op;
		this.expressionValue = value;
	}

	public Exp(String name, Object value) {
		this(name, Operation.equal, value);
	}

	public String getName() {
		return name;
	}

	public Operation getOp() {
		return op;
	}

	public Object getExpressionValue() {
		return expressionValue;
	}
}
