/*
 * Runs the DB facade end to end as a caller would, against two sources registered once in
 * createData: "main", built with SQL Server-style DDL, and "ora", built with Oracle-style DDL.
 * Every test shares the static db and the five item rows a to e. Tests that write add rows to
 * scratch and never delete them, so each scratch check filters by names only that test uses. The
 * tests need no set order.
 */
package com.garsanix.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.common.json.JSONArray;
import com.common.json.JSONObject;
import com.torlelio.das.dbutils.JsonConfig;
import com.torlelio.das.dbutils.handlers.ArrayListHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** Each job through DB as a caller runs it, on the SQL Server and Oracle stand-ins. */
public class DBTest {
	/**
	 * Db.nowhere is never registered and serves the failure test; cc is reached through the
	 * instance read from das-test.xml, not through the shared db.
	 */
	enum Db implements DatabaseEnum { main, ora, cc, nowhere }
	enum Table implements TableEnum { item, scratch }
	/**
	 * Passed to createSql; the first test expects REPLACED to resolve whatever the case of the
	 * stored name.
	 */
	enum Names implements SqlNameEnum { REPLACED, ItemsPricedAtLeast }

	/**
	 * Bean for both item tables and for scratch updates; wrapper types let a property stay null
	 * when a query does not select its column.
	 */
	public static class Item {
		private Integer id;
		private String name;
		private BigDecimal price;
		private Timestamp born;
		private String note;

		public Integer getId() { return id; }
		public void setId(Integer id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public BigDecimal getPrice() { return price; }
		public void setPrice(BigDecimal price) { this.price = price; }
		public Timestamp getBorn() { return born; }
		public void setBorn(Timestamp born) { this.born = born; }
		public String getNote() { return note; }
		public void setNote(String note) { this.note = note; }
	}

	/**
	 * Written into every main row and read back for an exact comparison, so the stored datetime
	 * must keep the full second.
	 */
	private static final Timestamp BORN = Timestamp.valueOf("2013-11-19 08:30:00");
	private static DB db;

	/** Five items a to e priced 1 to 5 on SQL Server, and the same ids and names on Oracle. */
	@BeforeClass
	public static void createData() throws SQLException {
		// The source names here match the spellings of the Db constants used to reach them.
		db = DB.me();
		db.addDataSource("main", "jobs", "localhost", 1433, "sa", "");
		db.addDataSourceOracle("ora", "jobs", "localhost", 1521, "sa", "");
		// The id on main is an identity column, so the loop's inserts get ids 1 to 5 in order; the
		// Oracle table has no identity, so its ids are set by hand.
		db.update(Db.main, new Sql("create table item (id int identity primary key, name varchar(40),"
				+ " price decimal(10,2), born datetime, note varchar(40))"));
		db.update(Db.main, new Sql("create table scratch (id int identity primary key, name varchar(40), note varchar(40))"));
		db.update(Db.ora, new Sql("create table item (id int primary key, name varchar2(40))"));
		// For i = 1 the name is "a" and the price is 1; for i = 5 they are "e" and 5. One bean is
		// reused: id is set and price and born are cleared before the Oracle insert, whose table
		// has only id and name.
		for (int i = 1; i <= 5; i++) {
			Item item = new Item();
			item.setName(String.valueOf((char) ('a' + i - 1)));
			item.setPrice(new BigDecimal(i));
			item.setBorn(BORN);
			db.insert(Db.main, db.createInsertSql(item, Table.item));
			item.setId(i);
			item.setPrice(null);
			item.setBorn(null);
			db.update(Db.ora, db.createInsertSql(item, Table.item));
		}
	}

	private static Sql sql(String text) {
		return new Sql(text);
	}

	@Test
	public void namedSqlComesFromConfigThenFilesInAnyCase() throws Exception {
		DB other = DB.me("das-test.xml");
		assertEquals("select 'file'", other.createSql(Names.REPLACED).getSqlString());
		assertEquals("select 'config'", other.getSql("ONLYCONFIG"));
		assertNull(db.getSql("OnlyConfig"));
		assertEquals("select 'file'", db.getSql("replaced"));
		// The first Sql element has no name; the check shows that the named one after it is still
		// loaded.
		File nameless = File.createTempFile("nameless", ".sql.xml");
		nameless.deleteOnExit();
		Files.write(nameless.toPath(), "<f><Sqls><Sql>select 0</Sql><Sql name=\"AfterNameless\">select 3</Sql></Sqls></f>".getBytes(StandardCharsets.UTF_8));
		db.load(nameless);
		assertEquals("select 3", db.getSql("afternameless"));
	}

	@Test
	public void changedSqlFileIsReloaded() throws Exception {
		// The resource file is rewritten in place. The one-second sleep comes first so the write
		// lands in a later second than the load.
		File file = new File(DBTest.class.getResource("/hot.sql.xml").toURI());
		byte[] original = Files.readAllBytes(file.toPath());
		assertEquals("select 1", db.getSql("hot"));
		Thread.sleep(1000);
		try {
			Files.write(file.toPath(), new String(original, StandardCharsets.UTF_8).replace("select 1", "select 2")
					.getBytes(StandardCharsets.UTF_8));
			// Polls for up to about 25 seconds, since the reload happens on another thread.
			for (int i = 0; i < 25 && !"select 2".equals(db.getSql("hot")); i++)
				Thread.sleep(1000);
			assertEquals("select 2", db.getSql("hot"));
		} finally {
			// Restores the original bytes so later runs start from "select 1" again.
			Files.write(file.toPath(), original);
		}
	}

	@Test
	public void dataSourcesAddedByHandAnswer() throws SQLException {
		// The same count arrives as an Integer through queryForInteger on main, but as a
		// BigDecimal through queryForObject on Oracle.
		assertEquals(Integer.valueOf(5), db.queryForInteger(Db.main, sql("select count(*) from item")));
		assertEquals(new BigDecimal(5), db.queryForObject(Db.ora, sql("select count(*) from item")));
	}

	@Test
	public void configCenterDataSourceIsBuiltOnFirstUse() throws SQLException {
		assertEquals(Integer.valueOf(5), DB.me("das-test.xml").queryForInteger(Db.cc, sql("select count(*) from item")));
	}

	@Test
	public void unknownDataSourceFailsAndIsLogged() {
		// System.err is captured to read the log line, then restored in finally so later output
		// goes to the console again.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log));
		try {
			db.getConnection(Db.nowhere);
			fail();
		} catch (SQLException e) {
			assertTrue(log.toString().contains("未找到数据库配置nowhere"));
		} finally {
			System.setErr(err);
		}
		// The das-test.xml instance fails as well, with the source name in the exception message.
		try {
			DB.me("das-test.xml").queryForObject(Db.nowhere, sql("select 1"));
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage().contains("nowhere"));
		}
	}

	@Test
	public void failingSqlGivesTheDatabaseMessage() {
		try {
			db.queryForList(Db.main, sql("select * from missing_table"));
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage().toLowerCase().contains("missing_table"));
		}
		try {
			db.update(Db.main, sql("update missing_table set a = 1"));
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage().toLowerCase().contains("missing_table"));
		}
	}

	@Test
	public void sqlBuiltFromBeansSelectsAndUpdates() throws SQLException {
		// Only name is set on the probe, so the select matches row b. Price comes back null
		// because only id and name are selected.
		Item probe = new Item();
		probe.setName("b");
		Item found = db.queryForBean(Db.main, db.createSelect(probe, Table.item, "PUBLIC", "id, name", Order.desc("id")), Item.class);
		assertEquals(Integer.valueOf(2), found.getId());
		assertNull(found.getPrice());

		int id = db.insert(Db.main, sql("insert into scratch(name, note) values ('bean', 'old')"));
		Item change = new Item();
		change.setName("");
		change.setNote("new");
		// The asserted row shows that this form leaves the empty name out and writes only note.
		db.update(Db.main, db.createUpdateSql(change, Table.scratch, "id = " + id));
		assertEquals(Arrays.asList((Object) "bean", "new"), Arrays.asList(db.queryForObjectArray(Db.main, sql("select name, note from scratch where id = " + id))));
		// With the five-argument form and false, the empty string is written, as the next
		// assertion checks.
		db.update(Db.main, db.createUpdateSql(change, null, Table.scratch, "id = " + id, false));
		assertEquals("", db.queryForString(Db.main, sql("select name from scratch where id = " + id)));
	}

	/**
	 * Runs inside the database through the add_scratch alias that writesReturnCountsAndKeys
	 * creates.
	 */
	public static void addScratch(Connection conn, String name) throws SQLException {
		PreparedStatement stmt = conn.prepareStatement("insert into scratch(name) values (?)");
		stmt.setString(1, name);
		stmt.executeUpdate();
	}

	@Test
	public void writesReturnCountsAndKeys() throws SQLException {
		// The three inserts get consecutive keys: id, then id + 1 from insertReturnGeneratedKey,
		// then id + 2 as a String from insertReturnPK.
		int id = db.insert(Db.main, sql("insert into scratch(name) values (?)").addParamValue("w"));
		assertEquals(id + 1, db.insertReturnGeneratedKey(Db.main, sql("insert into scratch(name) values ('w')")));
		assertEquals(String.valueOf(id + 2), db.insertReturnPK(Db.main, sql("insert into scratch(name) values ('w')")));
		// Exactly the three rows named 'w' that this test added are updated.
		assertEquals(3, db.update(Db.main, sql("update scratch set note = 'w' where name = 'w'")));
		db.update(Db.main, sql("create alias add_scratch for \"" + DBTest.class.getName() + ".addScratch\""));
		db.execProcedure(sql("add_scratch(?)").addParamValue("proc"), Db.main);
		assertEquals(Integer.valueOf(1), db.queryForInteger(Db.main, sql("select count(*) from scratch where name = 'proc'")));
	}

	@Test
	public void scalarsArriveInTheirTypes() throws SQLException {
		// %s takes the column name; row 2 holds price 2 and name "b".
		String one = "select %s from item where id = 2";
		assertEquals(2.0f, db.queryForFloat(Db.main, sql(String.format(one, "price"))), 0);
		assertEquals(2.0, db.queryForDouble(Db.main, sql(String.format(one, "price"))), 0);
		assertEquals(BORN, db.queryForTimestamp(Db.main, sql(String.format(one, "born"))));
		assertEquals(BORN.getTime(), db.queryForDate(Db.main, sql(String.format(one, "born"))).getTime());
		assertEquals("b", db.queryForString(Db.main, sql(String.format(one, "name"))));
		assertEquals(Integer.valueOf(2), db.queryForObject(Db.main, sql(String.format(one, "id"))));
	}

	@Test
	public void rowsArriveInTheCallersShape() throws SQLException {
		String all = "select id, name from item order by id";
		assertArrayEquals(new Object[] { 1, "a" }, db.queryForObjectArray(Db.main, sql(all)));
		assertEquals("e", db.queryForList(Db.main, sql(all)).get(4)[1]);
		// Each row gives only its first column, the id, so the list is 1 to 5.
		assertEquals(Arrays.asList((Object) 1, 2, 3, 4, 5), db.queryForScalarList(Db.main, sql(all)));
		// "NAME" here and "name" below find the same column, because the maps match a column name
		// whatever its case.
		assertEquals("a", db.queryForMap(Db.main, sql(all)).get("NAME"));
		List<Map<String, Object>> maps = db.queryForMapList(Db.main, sql(all));
		assertEquals("c", maps.get(2).get("name"));
		assertEquals("d", db.queryForBeanList(Db.main, sql(all), Item.class).get(3).getName());
		assertEquals(5, db.query(Db.main, sql(all), new ArrayListHandler()).size());
	}

	@Test
	public void jsonFollowsItsConfig() throws SQLException {
		// The note column is null in every item row, so the plain JSON leaves it out. The paged
		// call with true gives "" in its place.
		String two = "select id, name, note from item where id <= 2 order by id";
		JSONObject plain = db.queryForJson(Db.main, sql(two));
		assertEquals("b", plain.getJSONArray("result").getJSONObject(1).getString("name"));
		assertFalse(plain.getJSONArray("result").getJSONObject(0).has("note"));
		assertEquals("", db.queryForJson(Db.main, sql(two), 0, 10, true).getJSONArray("result").getJSONObject(0).getString("note"));

		JsonConfig keys = new JsonConfig();
		// The keys rename columns by position: id becomes value, name becomes text and note
		// becomes memo. The row handler then adds "seen" to each row.
		keys.setKeys(new String[] { "value", "text", "memo" });
		keys.setRowHandler(row -> row.put("seen", true));
		org.json.JSONObject keyed = db.queryForJson(Db.main, sql(two), keys).getJSONArray("result").getJSONObject(0);
		assertEquals("a", keyed.getString("text"));
		assertTrue(keyed.getBoolean("seen"));
		assertFalse(keyed.has("name"));

		JsonConfig single = new JsonConfig();
		// With a single result, the JSON is the first row itself and has no "result" array.
		single.setSingleResult();
		assertEquals(1, db.queryForJson(Db.main, sql(two), single).getInt("id"));
	}

	@Test
	public void comboxPutsItsRowFirst() throws SQLException {
		Combox combox = new Combox("id", "name");
		combox.setValue(0);
		combox.setText("全部");
		combox.setSelected(true);
		JSONArray rows = db.queryForCombox(Db.main, sql("select id, name from item order by id"), combox).getJSONArray("result");
		// Five item rows plus the combox row, which is placed first under the display column
		// "name".
		assertEquals(6, rows.length());
		assertEquals("全部", rows.getJSONObject(0).getString("name"));
		assertTrue(rows.getJSONObject(0).getBoolean("selected"));
		assertEquals("a", rows.getJSONObject(1).getString("name"));
	}

	@Test
	public void extResultsCarryThePageFigures() throws SQLException {
		// Start 2 with page size 2 takes offsets 2 and 3, which are ids 3 and 4. The row count
		// still reports all 5.
		QueryResult<List<Object[]>> list = db.queryForListExt(Db.main, sql("select id from item order by id"), 2, 2);
		assertEquals(1, list.getCode());
		assertEquals(3, list.getResult().get(0)[0]);
		assertEquals(2, list.getResult().size());
		assertEquals(5, list.getRowCount());
		assertEquals(2, list.getStart());
		assertEquals(2, list.getPageSize());
		// Start 4 leaves one row, "e", even though the page size is 10.
		QueryResult<List<Item>> beans = db.queryForBeanListExt(Db.main, sql("select * from item order by id"), Item.class, 4, 10);
		assertEquals("e", beans.getResult().get(0).getName());
		assertEquals(1, beans.getResult().size());
		assertEquals(5, db.queryForJsonExt(Db.main, sql("select id from item"), 0, 2).getResult().getInt("totalProperty"));
	}

	@Test
	public void limitSqlPagesOnEachDialectWithTheCountAsTotal() throws SQLException {
		for (Db source : new Db[] { Db.main, Db.ora }) {
			// For id > 1 the rows are b to e, so the total is 4; start 1 with two rows gives c and
			// d.
			assertLimitPage(source, sql("select id, name from item where id > ? order by id").addParamValue(1), 1, 4, "c", "d");
			// The subquery and the mixed-case "Where" must survive the rewrite. In descending
			// order, start 0 gives e and d.
			assertLimitPage(source, sql("select i.id, i.name from item i Where i.id in (select id from item where id > 1)"
					+ " order by i.id desc"), 0, 4, "e", "d");
			// The cross join yields 25 rows but only 5 distinct names, and the total of 5 shows
			// the count is taken over the distinct query.
			assertLimitPage(source, sql("select distinct i.name from item i, item j order by name"), 1, 5, "b", "c");
		}
	}

	private static void assertLimitPage(Db source, Sql page, int start, int total, String first, String second) throws SQLException {
		// Pages in SQL, so totalProperty comes from a separate count.
		page.setUseLimitSql();
		JSONObject json = db.queryForJson(source, page, start, 2);
		assertEquals(total, json.getInt("totalProperty"));
		JSONArray rows = json.getJSONArray("result");
		assertEquals(2, rows.length());
		assertEquals(first, rows.getJSONObject(0).getString("name"));
		assertEquals(second, rows.getJSONObject(1).getString("name"));
	}

	@Test
	public void namedParametersAndVariablesAreBound() throws SQLException {
		// Names run over letters, digits and underscores, so :low_name is one parameter, not :low
		// followed by "_name". TableN is replaced by item. Prices 2 to 3 give b and c, and the
		// name check adds e.
		Sql named = sql("select name from TableN where price >= :low and price <= :high or name = :low_name")
				.addNameValuePair("low", 2).addNameValuePair("high", 3).addNameValuePair("low_name", "e").addVar("TableN", "item");
		assertEquals(Arrays.asList((Object) "b", "c", "e"), db.queryForScalarList(Db.main, named));
		Item bean = new Item();
		bean.setPrice(new BigDecimal(4));
		Sql fromBean = db.createSql(Names.ItemsPricedAtLeast);
		// The parameter values come from the bean's properties; price 4 gives d and e.
		fromBean.setNamedParamValue(bean);
		assertEquals(Arrays.asList((Object) "d", "e"), db.queryForScalarList(Db.main, fromBean));
	}

	@Test
	public void transactionCommitsOrRollsBackOnTheCallersConnection() throws SQLException {
		JdbcConnection conn = db.getConnection(Db.main);
		conn.beginTransaction();
		db.update(conn, sql("insert into scratch(name) values ('tx-rolled')"));
		// Run on the same connection, the query sees the insert before it is committed.
		assertEquals(1, db.queryForList(conn, Db.main, sql("select * from scratch where name = 'tx-rolled'")).size());
		// Rolling back drops tx-rolled. The connection is still used afterwards for tx-kept, which
		// commit makes lasting.
		conn.rollback();
		db.insert(conn, sql("insert into scratch(name) values ('tx-kept')"));
		conn.commit();
		conn.close();
		assertEquals(Arrays.asList((Object) "tx-kept"), db.queryForScalarList(Db.main, sql("select name from scratch where name like 'tx-%'")));
	}

	@Test
	public void connectionLeftOpenIsClosedAfterEightSeconds() throws Exception {
		JdbcConnection conn = db.getConnection(Db.main);
		conn.beginTransaction();
		JdbcConnection shorter = db.getConnection(Db.main);
		// A 3000 ms limit closes shorter before the 7-second check. The default limit falls
		// between 7 and 9 seconds by these checks.
		shorter.beginTransaction(3000);
		Thread.sleep(7000);
		assertFalse(conn.getConn().isClosed());
		assertTrue(shorter.getConn().isClosed());
		Thread.sleep(2000);
		assertTrue(conn.getConn().isClosed());
	}

	@Test
	public void jDataSetIsReadByRowColumnIndexAndName() throws SQLException {
		JDataSet ds = db.queryForJDataSet(Db.main, sql("select id, name from item order by id"));
		assertEquals(5, ds.getRowCount());
		assertEquals("a", ds.getRow(0)[1]);
		// The cell at row 1, column 0 is id 2; the lookup by "Name" finds the name column despite
		// the different case.
		assertEquals(2, ds.getCell(1, 0));
		assertEquals("c", ds.getCell(2, "Name"));
		assertEquals("e", ds.getColumn(1)[4]);
	}

	@Test
	public void emptyResultInEachShape() throws SQLException {
		// No row matches. Single-row shapes give null, list shapes give an empty list, and counts
		// give zero.
		String none = "select id, name, price, born from item where 1 = 0";
		assertNull(db.queryForObject(Db.main, sql(none)));
		assertNull(db.queryForFloat(Db.main, sql(none)));
		assertNull(db.queryForDate(Db.main, sql(none)));
		assertNull(db.queryForObjectArray(Db.main, sql(none)));
		assertNull(db.queryForMap(Db.main, sql(none)));
		assertNull(db.queryForBean(Db.main, sql(none), Item.class));
		assertTrue(db.queryForList(Db.main, sql(none)).isEmpty());
		assertTrue(db.queryForScalarList(Db.main, sql(none)).isEmpty());
		assertTrue(db.queryForMapList(Db.main, sql(none)).isEmpty());
		assertTrue(db.queryForBeanList(Db.main, sql(none), Item.class).isEmpty());
		assertEquals(0, db.queryForJDataSet(Db.main, sql(none)).getRowCount());
		assertEquals(0, db.queryForJson(Db.main, sql(none)).getJSONArray("result").length());
		assertEquals(0, db.queryForJson(Db.main, sql(none), 0, 10).getInt("totalProperty"));
	}

	@Test
	public void dialectMainsPrintTheirSampleCountSql() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			OracleDialect.main(new String[0]);
			SQLServer2005Dialect.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// \R matches any line break, so the two dialect mains must print exactly one line each.
		String[] lines = printed.toString().split("\\R");
		assertEquals(2, lines.length);
		for (String line : lines)
			assertTrue(line, line.startsWith("select count(1) from (select a.*,") && line.endsWith("@condition) temp_"));
	}
}
