package com.garsanix.db;

/**
 * 下拉框对象: names the value and display columns, and holds the extra first row (value, text and
 * selected flag) that DB.queryForCombox puts before the query's rows.
 */
public class Combox {
	private final String valueField;
	private final String displayField;
	private Object value;
	private String text;
	private boolean selected;

	public Combox(String valueField, String displayField) {
		this.valueField = valueField;
		this.displayField = displayField;
	}

	public String getValueField() {
		return valueField;
	}

	public String getDisplayField() {
		return displayField;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
