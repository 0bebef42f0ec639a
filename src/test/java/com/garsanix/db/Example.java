package com.garsanix.db;

import com.common.json.JSONObject;

import java.math.BigDecimal;

/**
 * The library's start, as a caller uses it: a SQL Server data source added by hand, a table, two
 * beans inserted, and a JSON page with its total read back through the named SQL
 * ItemsCheaperThan of example.sql.xml.
 */
public class Example {
	enum Db implements DatabaseEnum { demo }
	enum Table implements TableEnum { item }
	enum Sqls implements SqlNameEnum { ItemsCheaperThan }

	public static class Item {
		private String name;
		private BigDecimal price;

		Item(String name, String price) {
			this.name = name;
			this.price = new BigDecimal(price);
		}

		public String getName() {
			return name;
		}

		public BigDecimal getPrice() {
			return price;
		}
	}

	public static void main(String[] args) throws Exception {
		DB db = DB.me();
		db.addDataSource("demo", "example", "localhost", 1433, "sa", "");
		db.update(Db.demo, new Sql("create table item (id int identity primary key, name varchar(40), price decimal(10,2))"));
		for (Item item : new Item[] { new Item("tea", "3.50"), new Item("cake", "4.20") }) {
			int id = db.insert(Db.demo, db.createInsertSql(item, Table.item));
			System.out.println("inserted " + item.getName() + " as id " + id);
		}
		Sql sql = db.createSql(Sqls.ItemsCheaperThan).addNameValuePair("maxPrice", new BigDecimal("10"));
		sql.setUseLimitSql();
		JSONObject page = db.queryForJson(Db.demo, sql, 0, 10);
		System.out.println(page);
		// The SQL file watcher thread keeps running, so the example ends the JVM itself.
		System.exit(0);
	}
}
